// Stand-in for Minecraft 1.20.1's ServerPlayer (stubs/ is not the real game): the server's side of the player; what
// it is sent reaches the client the host keeps in the same process.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final String name;
    private final MinecraftServer server;
    private final PlayerAdvancements advancements;
    /** Operator level: 4 in a single-player world with cheats. */
    public int permissionLevel = 4;
    /** Whether the player is logged in, so messages reach its client. */
    public boolean connected;

    public ServerPlayer(MinecraftServer server, String name, Inventory inventory) {
        super(server.level, inventory);
        this.server = server;
        this.name = name;
        this.advancements = new PlayerAdvancements(server.advancements);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** The source of the commands this player types. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, permissionLevel, m_9236_().m_9598_(), this::m_213846_);
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (connected) Minecraft.m_91087_().show(message, actionBar);
    }

    @Override
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        System.out.println("[dropped] " + stack);
        return super.m_36176_(stack, randomly);
    }
}
