// Stand-in for Minecraft 1.20.1's integrated server (stubs/ is not the real game): its world, data, commands and
// players.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.advancements.AdvancementList;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public final Level level;
    public final AdvancementList advancements = new AdvancementList();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer(Level level) {
        this.level = level;
    }
}
