package mod.gottsch.forge.gottschbooks.api;

import java.util.Optional;

import mod.gottsch.forge.gottschbooks.api.client.GottschBooksClient;
import mod.gottsch.forge.gottschbooks.core.advancement.GottschBooksCriteria;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * An item that opens the book whose id it carries.
 */
public class BookItem extends Item {

	/** A book item; which book it opens comes from each stack's NBT. */
	public BookItem(Item.Properties properties) {
		super(properties);
	}

	/** The book this stack opens. */
	public Optional<ResourceLocation> bookId(ItemStack stack) {
		return Books.getId(stack);
	}

	/** The translation key of a book's name, {@code book.<namespace>.<path>}. */
	public static String nameKey(ResourceLocation id) {
		return Util.m_137492_("book", id);
	}

	/**
	 * Opens the book on the client; on the server, reading a tracked book fires the read criterion.
	 */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		Optional<ResourceLocation> id = bookId(stack);
		if (id.isEmpty())
			return InteractionResultHolder.m_19098_(stack);
		if (level.f_46443_) {
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GottschBooksClient.open(id.get(), stack));
		} else if (player instanceof ServerPlayer server
				&& Books.getDef(id.get(), level.m_9598_()).filter(BookDef::tracked).isPresent()) {
			GottschBooksCriteria.READ_BOOK.trigger(server, id.get());
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}
}
