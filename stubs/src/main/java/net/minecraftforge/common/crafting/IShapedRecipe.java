// Stand-in for Forge 47's IShapedRecipe (stubs/ is not the real Forge): a recipe with a grid pattern.
package net.minecraftforge.common.crafting;

import net.minecraft.world.item.crafting.Recipe;

public interface IShapedRecipe<T> extends Recipe<T> {
    int getRecipeWidth();
}
