// Stand-in for Minecraft 1.20.1's Items (stubs/ is not the real game): a short list of vanilla items, enough for the
// sample pack and the recipe stations.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air");
    /** BOOK */
    public static final Item f_42517_ = register("book");
    /** CRAFTING_TABLE */
    public static final Item f_41960_ = register("crafting_table");

    static {
        List.of("written_book", "paper", "leather", "stick", "iron_ingot", "iron_pickaxe", "diamond", "diamond_pickaxe",
                "netherite_ingot", "netherite_pickaxe", "netherite_upgrade_smithing_template",
                "coast_armor_trim_smithing_template", "iron_chestplate", "raw_iron", "potion", "glass_bottle", "compass",
                "redstone", "oak_planks", "torch", "furnace", "blast_furnace", "smoker", "campfire", "smithing_table")
                .forEach(Items::register);
    }

    private Items() {}

    /** Loads the vanilla items into the item registry. */
    public static void bootstrap() {
    }

    private static Item register(String name) {
        int size = name.endsWith("pickaxe") || name.endsWith("chestplate") || name.equals("potion") ? 1 : 64;
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(name), new Item(new Item.Properties().m_41487_(size)));
    }

    /** The vanilla item of that name. */
    public static Item byName(String name) {
        return BuiltInRegistries.f_257033_.m_6612_(new ResourceLocation(name)).orElseThrow();
    }
}
