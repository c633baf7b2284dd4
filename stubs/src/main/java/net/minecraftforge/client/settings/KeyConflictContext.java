// Stand-in for Forge 47's KeyConflictContext (stubs/ is not the real Forge): where a key mapping is active.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    /** While a screen is open. */
    GUI;

    public boolean isActive() {
        return Minecraft.m_91087_().f_91080_ != null;
    }
}
