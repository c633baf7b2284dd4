// Stand-in for Minecraft 1.20.1's ChatScreen (stubs/ is not the real game): the open chat, where item tooltips show
// for hover texts.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        super(Component.m_237113_("Chat"));
    }
}
