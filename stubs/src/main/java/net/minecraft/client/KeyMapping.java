// Stand-in for Minecraft 1.20.1's KeyMapping with Forge's conflict context (stubs/ is not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final KeyConflictContext context;
    private final InputConstants.Key key;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.context = context;
        this.key = new InputConstants.Key(type, keyCode);
    }

    /** isUnbound */
    public boolean m_90862_() {
        return key.value() == -1;
    }

    /** getTranslatedKeyMessage */
    public Component m_90863_() {
        return key.getDisplayName();
    }

    /** Whether the key is pressed where the mapping is active. */
    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        return context.isActive() && key.equals(pressed);
    }
}
