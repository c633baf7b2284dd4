// Stand-in for Minecraft 1.20.1's cooking recipes (stubs/ is not the real game): smelting, blasting, smoking and
// campfire cooking differ only in their station.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public class AbstractCookingRecipe implements Recipe<Object> {
    private final Ingredient ingredient;
    private final ItemStack result;
    private final int cookingTime;
    private final ItemStack station;

    public AbstractCookingRecipe(Ingredient ingredient, ItemStack result, int cookingTime, ItemStack station) {
        this.ingredient = ingredient;
        this.result = result;
        this.cookingTime = cookingTime;
        this.station = station;
    }

    /** getCookingTime, in ticks */
    public int m_43753_() {
        return cookingTime;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return List.of(ingredient);
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }

    @Override
    public ItemStack m_8042_() {
        return station;
    }
}
