// Stand-in for Minecraft 1.20.1's Button (stubs/ is not the real game): runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final Component message;
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height);
        this.message = message;
        this.onPress = onPress;
    }

    /** onPress */
    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the message at the top-left corner; Minecraft draws a background and centers
        // the text.
        graphics.m_280614_(Minecraft.m_91087_().f_91062_, message, m_252754_(), m_252907_(), 0xFFFFFFFF, true);
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
