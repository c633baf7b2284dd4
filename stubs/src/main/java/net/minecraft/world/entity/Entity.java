// Stand-in for Minecraft 1.20.1's Entity (stubs/ is not the real game): size, world and Forge's persistent data.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final float width;
    private final float height;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getBbWidth */
    public float m_20205_() {
        return width;
    }

    /** getBbHeight */
    public float m_20206_() {
        return height;
    }

    /** Forge's data kept with the entity; what is under "PlayerPersisted" survives the player's death. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** sendSystemMessage: most entities ignore it. */
    public void m_213846_(Component message) {
    }
}
