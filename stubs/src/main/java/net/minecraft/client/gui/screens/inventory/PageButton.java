// Stand-in for Minecraft 1.20.1's PageButton (stubs/ is not the real game): a book's page arrow, drawn as < or >.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PageButton extends Button {
    public PageButton(int x, int y, boolean forward, Button.OnPress onPress, boolean playSound) {
        super(x, y, 23, 13, Component.m_237113_(forward ? ">" : "<"), onPress);
    }
}
