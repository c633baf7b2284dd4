// Stand-in for Minecraft 1.20.1's AbstractContainerEventHandler (stubs/ is not the real game): hands events to its
// children, keys and characters to the focused one.
package net.minecraft.client.gui.components.events;

import java.util.List;

import javax.annotation.Nullable;

public abstract class AbstractContainerEventHandler implements GuiEventListener {
    @Nullable
    private GuiEventListener focused;

    /** children */
    public abstract List<? extends GuiEventListener> m_6702_();

    /** getFocused */
    @Nullable
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** setFocused */
    public void m_7522_(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_6375_(x, y, button)) {
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }
}
