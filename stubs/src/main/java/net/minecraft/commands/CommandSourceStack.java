// Stand-in for Minecraft 1.20.1's CommandSourceStack (stubs/ is not the real game): who runs a command, and where
// its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    @Nullable
    private final ServerPlayer player;
    @Nullable
    private final MinecraftServer server;
    private final int permission;
    private final RegistryAccess registries;
    private final Consumer<Component> feedback;

    public CommandSourceStack(@Nullable ServerPlayer player, @Nullable MinecraftServer server, int permission,
            RegistryAccess registries, Consumer<Component> feedback) {
        this.player = player;
        this.server = server;
        this.permission = permission;
        this.registries = registries;
        this.feedback = feedback;
    }

    @Nullable
    public MinecraftServer getServer() {
        return server;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** isPlayer */
    public boolean m_230897_() {
        return player != null;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** registryAccess */
    public RegistryAccess m_5894_() {
        return registries;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored in this stub, whereas Minecraft, when it is true, also
        // sends the message to operators and the server log.
        feedback.accept(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        feedback.accept(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
