// Stand-in for Minecraft 1.20.1's LivingEntity (stubs/ is not the real game): a mob.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }
}
