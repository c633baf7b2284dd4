package mod.gottsch.forge.gottschbooks.api;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * What a {@code scheme:namespace:path} reference draws.
 */
public final class Illustrations {

	private static final String ITEM = "item";

	private Illustrations() {}

	/** Scheme {@code item} gives a stack of that registered item; any other scheme gives empty. */
	public static Optional<ItemStack> get(String scheme, ResourceLocation id) {
		if (!scheme.equals(ITEM))
			return Optional.empty();
		return BuiltInRegistries.f_257033_.m_6612_(id).filter(item -> item != Items.f_41852_).map(ItemStack::new);
	}
}
