// Stand-in for Minecraft 1.20.1's EntityArgument (stubs/ is not the real game): players by name or by @s, @p, @a or
// @r.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** The selector as typed, resolved when the command runs. */
    public record Selector(String text) {}

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, Selector.class).text();
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = switch (selector) {
            case "@s" -> source.m_230897_() ? List.of(source.m_81375_()) : List.of();
            case "@a" -> source.getServer().players;
            // Both @p and @r give the first player in the server's list here, whereas Minecraft
            // picks the nearest player and a random one.
            case "@p", "@r" -> source.getServer().players.stream().limit(1).toList();
            default -> source.getServer().players.stream().filter(p -> p.name.equals(selector)).toList();
        };
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // Only s, p, a and r are accepted, with no bracketed options after them, unlike
            // Minecraft, which also parses @e and selector arguments.
            if (!reader.canRead() || "spar".indexOf(reader.read()) < 0) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type");
            }
            return new Selector(reader.getString().substring(start, reader.getCursor()));
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Invalid name or UUID");
        return new Selector(name);
    }
}
