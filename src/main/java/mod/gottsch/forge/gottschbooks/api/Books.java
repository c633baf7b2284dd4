package mod.gottsch.forge.gottschbooks.api;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Book ids carried by item stacks, and the book definitions they name.
 */
public final class Books {

	/** The string tag holding the book id. */
	private static final String BOOK = "book";

	private Books() {}

	/** A stack of {@code item} carrying the book's id. */
	public static ItemStack of(Item item, ResourceLocation id) {
		ItemStack stack = new ItemStack(item);
		stack.m_41784_().m_128359_(BOOK, id.toString());
		return stack;
	}

	/** The book id a stack carries, if any. */
	public static Optional<ResourceLocation> getId(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null || !tag.m_128425_(BOOK, 8) ? Optional.empty()
				: Optional.ofNullable(ResourceLocation.m_135820_(tag.m_128461_(BOOK)));
	}

	/** The book's definition in the {@code gottschbooks:book} registry. */
	public static Optional<BookDef> getDef(ResourceLocation id, RegistryAccess registries) {
		return registries.m_6632_(GottschBooksRegistries.BOOK).flatMap(books -> books.m_6612_(id));
	}
}
