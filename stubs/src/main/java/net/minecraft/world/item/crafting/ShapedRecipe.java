// Stand-in for Minecraft 1.20.1's ShapedRecipe (stubs/ is not the real game): ingredients row by row, as wide as the
// pattern.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.IShapedRecipe;

public record ShapedRecipe(int width, List<Ingredient> ingredients, ItemStack result) implements CraftingRecipe, IShapedRecipe<Object> {
    @Override
    public int getRecipeWidth() {
        return width;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }
}
