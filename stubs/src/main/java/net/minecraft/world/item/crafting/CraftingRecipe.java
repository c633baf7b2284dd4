// Stand-in for Minecraft 1.20.1's CraftingRecipe (stubs/ is not the real game): made at a crafting table.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<Object> {
}
