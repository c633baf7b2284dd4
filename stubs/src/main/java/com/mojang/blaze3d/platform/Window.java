// Stand-in for Minecraft 1.20.1's Window (stubs/ is not the real game): an 854x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    private static final int SCALE = 2;

    /** getGuiScale */
    public double m_85449_() {
        return SCALE;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return 854 / SCALE;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return 480 / SCALE;
    }
}
