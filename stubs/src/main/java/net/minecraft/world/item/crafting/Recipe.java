// Stand-in for Minecraft 1.20.1's Recipe (stubs/ is not the real game): what a recipe takes and makes.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public interface Recipe<C> {
    /** getResultItem */
    ItemStack m_8043_(RegistryAccess registries);

    /** getIngredients */
    default List<Ingredient> m_7527_() {
        return List.of();
    }

    /** getToastSymbol: the station it is made at. */
    default ItemStack m_8042_() {
        return new ItemStack(Items.f_41960_);
    }
}
