// Stand-in for Minecraft 1.20.1's LocalPlayer (stubs/ is not the real game): the client's side of the player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    /** connection */
    public final ClientPacketListener f_108617_;

    public LocalPlayer(Level level, Inventory inventory, ClientPacketListener connection) {
        super(level, inventory);
        this.f_108617_ = connection;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Minecraft.m_91087_().show(message, actionBar);
    }
}
