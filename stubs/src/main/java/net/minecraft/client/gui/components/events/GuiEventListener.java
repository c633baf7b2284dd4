// Stand-in for Minecraft 1.20.1's GuiEventListener (stubs/ is not the real game): takes keys, characters and clicks.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double x, double y, int button) {
        return false;
    }

    /** mouseScrolled */
    default boolean m_6050_(double x, double y, double delta) {
        return false;
    }

    /** keyPressed */
    default boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    default boolean m_5534_(char c, int modifiers) {
        return false;
    }

    default void setFocused(boolean focused) {
    }

    /** isFocused */
    default boolean m_93696_() {
        return false;
    }
}
