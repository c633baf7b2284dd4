// Stand-in for Minecraft 1.20.1's BuiltInRegistries (stubs/ is not the real game): the item registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /** ITEM: vanilla's short list (see Items) and the mod's items. */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);

    private BuiltInRegistries() {}
}
