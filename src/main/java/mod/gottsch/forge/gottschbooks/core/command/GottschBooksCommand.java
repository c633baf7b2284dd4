/*
 * Registers a "gottschbooks" command tree when the command registration event fires. The tree has
 * two branches. "open" sends an OpenBookPayload, naming a book and an optional entry, to each
 * selected player. "get" gives the calling player a book whose definition is marked free, unless
 * that player already carries it. Each handler's return value becomes the command result: the
 * number of players reached for open, and 1 or 0 for get.
 */
package mod.gottsch.forge.gottschbooks.core.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Stream;

import mod.gottsch.forge.gottschbooks.api.BookDef;
import mod.gottsch.forge.gottschbooks.api.Books;
import mod.gottsch.forge.gottschbooks.api.GottschBooksRegistries;
import mod.gottsch.forge.gottschbooks.core.BookGiving;
import mod.gottsch.forge.gottschbooks.core.network.GottschBooksNetwork;
import mod.gottsch.forge.gottschbooks.core.network.OpenBookPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gottschbooks")
public final class GottschBooksCommand {

    private GottschBooksCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(final RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * The open branch has two executes nodes, so the entry argument can be left out, in which case
     * "" is passed. The entry uses greedyString, so it takes the rest of the line, spaces
     * included.
     */
    static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("gottschbooks")
                // opening a book for players, operators only
                .then(Commands.m_82127_("open")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("book", ResourceLocationArgument.m_106984_())
                                        .executes(c -> open(c.getSource(), EntityArgument.m_91477_(c, "players"),
                                                ResourceLocationArgument.m_107011_(c, "book"), ""))
                                        .then(Commands.m_82129_("entry", StringArgumentType.greedyString())
                                                .executes(c -> open(c.getSource(), EntityArgument.m_91477_(c, "players"),
                                                        ResourceLocationArgument.m_107011_(c, "book"),
                                                        StringArgumentType.getString(c, "entry")))))))
                // getting a free book, players only
                .then(Commands.m_82127_("get")
                        .requires(CommandSourceStack::m_230897_)
                        .then(Commands.m_82129_("book", ResourceLocationArgument.m_106984_())
                                .suggests((c, builder) -> SharedSuggestionProvider.m_82957_(
                                        free(c.getSource()), builder))
                                .executes(c -> get(c.getSource().m_81375_(),
                                        ResourceLocationArgument.m_107011_(c, "book"))))));
    }

    private static int get(final ServerPlayer player, final ResourceLocation id) {
        // The definition is looked up through the player's level registry access. Filtering on
        // free means a defined book that is not free is refused with the same "unavailable"
        // message as an unknown id.
        Optional<BookDef> def = Books.getDef(id, player.m_9236_().m_9598_())
                .filter(BookDef::free);
        if (def.isEmpty()) {
            player.m_213846_(Component.m_237110_("gottschbooks.command.get.unavailable", id.toString())
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }
        // Giving stops here when the inventory already holds this book, so repeated gets do not
        // stack copies. Returning 0 marks the command as unsuccessful.
        if (BookGiving.carries(player.m_150109_(), id)) {
            // Nothing was given, so a fresh stack is built only to produce the book's display
            // name.
            player.m_213846_(Component.m_237110_("gottschbooks.command.get.carried",
                    BookGiving.name(BookGiving.stack(def.get(), id), id)));
            return 0;
        }
        ItemStack given = BookGiving.give(player, def.get(), id);
        player.m_213846_(Component.m_237110_("gottschbooks.command.get",
                BookGiving.name(given, id)));
        return 1;
    }

    /** The free books, offered as suggestions while typing a get. */
    private static Stream<ResourceLocation> free(final CommandSourceStack source) {
        // Suggestions come from the live registry each time the player types. They are only hints:
        // an id typed by hand is still checked for free in get.
        return source.m_5894_().m_6632_(GottschBooksRegistries.BOOK).stream()
                .flatMap(books -> books.m_203611_()
                        .filter(book -> book.m_203334_().free())
                        .map(book -> book.m_205785_().m_135782_()));
    }

    private static int open(final CommandSourceStack source, final Collection<ServerPlayer> players,
            final ResourceLocation book, final String entry) {
        // The entry is stripped, which drops trailing spaces the greedy argument may capture. An
        // omitted entry stays "".
        OpenBookPayload payload = new OpenBookPayload(book, entry.strip());
        players.forEach(player -> GottschBooksNetwork.send(player, payload));
        source.m_288197_(() -> Component.m_237110_("gottschbooks.command.open",
                book.toString(), players.size()), true);
        // One payload object is shared by every send. The result counts recipients, so a selector
        // matching three players returns 3.
        return players.size();
    }
}
