// Stand-in for Minecraft 1.20.1's Ingredient (stubs/ is not the real game): the stacks a slot accepts.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record Ingredient(ItemStack[] items) {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);

    /** getItems */
    public ItemStack[] m_43908_() {
        return items;
    }
}
