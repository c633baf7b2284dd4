// Stand-in for Minecraft 1.20.1's InputConstants (stubs/ is not the real game): keys by GLFW code.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {}

    /** getKey: a key by its GLFW key code, or by scan code when the key code is unknown (-1). */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? new Key(Type.SCANCODE, scanCode) : new Key(Type.KEYSYM, keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE
    }

    public record Key(Type type, int value) {
        /** The key's name: its letter or digit, else its code. */
        public Component getDisplayName() {
            return Component.m_237113_(Character.isLetterOrDigit(value) ? String.valueOf((char) value) : "key " + value);
        }
    }
}
