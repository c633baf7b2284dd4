// Stand-in for Minecraft 1.20.1's ItemEntity (stubs/ is not the real game): a stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, ItemStack stack) {
        super(level, 0.25F, 0.25F);
        this.stack = stack;
    }
}
