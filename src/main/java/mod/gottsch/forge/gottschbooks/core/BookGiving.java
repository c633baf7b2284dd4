package mod.gottsch.forge.gottschbooks.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import mod.gottsch.forge.gottschbooks.GottschBooks;
import mod.gottsch.forge.gottschbooks.api.BookDef;
import mod.gottsch.forge.gottschbooks.api.BookItem;
import mod.gottsch.forge.gottschbooks.api.Books;
import mod.gottsch.forge.gottschbooks.api.GottschBooksRegistries;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * On login, gives the books marked "give_on_first_join" and announces the books
 * marked "announce_on_first_join", remembering in the player's persisted data
 * which books were already given or announced.
 */
@Mod.EventBusSubscriber(modid = "gottschbooks")
public final class BookGiving {

    private static final String GIVEN = "gottschbooks:given_books";
    private static final String ANNOUNCED = "gottschbooks:announced_books";

    private BookGiving() {}

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled, since the gifts and their record live on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Without the book registry there is nothing to give or announce.
        Registry<BookDef> books = player.m_9236_().m_9598_().m_6632_(GottschBooksRegistries.BOOK).orElse(null);
        if (books == null) return;

        giveNew(player, books);
        // With announcing off, nothing is marked as announced, so turning it back on later still
        // announces every book.
        if (ServerConfig.ANNOUNCE_BOOKS.get()) announceNew(player, books);
    }

    /* First-join gifts. */

    private static void giveNew(ServerPlayer player, Registry<BookDef> books) {
        Set<ResourceLocation> given = ids(player, GIVEN);
        boolean changed = false;

        for (Holder.Reference<BookDef> book : books.m_203611_().toList()) {
            BookDef def = book.m_203334_();
            ResourceLocation id = book.m_205785_().m_135782_();
            // The id is recorded whether the book went into the inventory or was dropped, so a
            // dropped book is not given again.
            if (!def.giveOnFirstJoin() || def.disabled() || given.contains(id)) continue;

            give(player, def, id);
            given.add(id);
            changed = true;
        }

        // Saved so each book is given only once.
        if (changed) save(player, GIVEN, given);
    }

    /* First-join announcements. */

    private static void announceNew(ServerPlayer player, Registry<BookDef> books) {
        Set<ResourceLocation> announced = ids(player, ANNOUNCED);
        boolean changed = false;

        for (Holder.Reference<BookDef> book : books.m_203611_().toList()) {
            BookDef def = book.m_203334_();
            ResourceLocation id = book.m_205785_().m_135782_();
            // Books given on first join need no announcing, and disabled ones are
            // not on offer.
            if (!def.announceOnFirstJoin() || def.giveOnFirstJoin() || def.disabled() || announced.contains(id)) continue;

            // A player already carrying the book is not told, but it still counts
            // as announced.
            if (!carries(player.m_150109_(), id)) {
                // The stack is built only so that the name can show the item on hover.
                player.m_213846_(announcement(stack(def, id), id));
            }
            announced.add(id);
            changed = true;
        }

        // Saved so each book is announced only once.
        if (changed) save(player, ANNOUNCED, announced);
    }

    private static Set<ResourceLocation> ids(Player player, String key) {
        Set<ResourceLocation> ids = new HashSet<>();
        // 8 is the string tag type.
        for (Tag tag : player.getPersistentData().m_128469_("PlayerPersisted").m_128437_(key, 8)) {
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_7916_());
            if (id != null) ids.add(id);
        }
        return ids;
    }

    private static void save(Player player, String key, Set<ResourceLocation> ids) {
        ListTag list = new ListTag();
        // The order of ids in the saved list is not kept.
        ids.forEach(id -> list.add(StringTag.m_129297_(id.toString())));

        CompoundTag data = player.getPersistentData();
        // The compound is put back so that one freshly created for a missing key is actually
        // stored.
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        persisted.m_128365_(key, list);
        data.m_128365_("PlayerPersisted", persisted);
    }

    /* The announcement. */

    /**
     * The chat line announcing a book: the book's own announce line, or the mod's
     * when it has none, followed by a [Get it] link that runs /gottschbooks get.
     */
    private static Component announcement(ItemStack stack, ResourceLocation id) {
        Component name = name(stack, id).m_6881_().m_130940_(ChatFormatting.YELLOW);

        // The book's own line names it. A book without one takes the mod's.
        Component line = Component.m_264642_(BookItem.nameKey(id) + ".announce",
                "%2$s", name, Component.m_237110_("gottschbooks.announce", name));

        Component prompt = Component.m_237115_("gottschbooks.announce.get").m_130938_(style -> style
                .m_131140_(ChatFormatting.GREEN)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/gottschbooks get " + id))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237115_("gottschbooks.announce.get.hover"))));
        return Component.m_237119_().m_7220_(line).m_130946_(" ").m_7220_(prompt);
    }

    /** The book's name, with a hover that shows the item. */
    public static Component name(ItemStack stack, ResourceLocation id) {
        // When the book's name key has no translation, "%s" shows the argument passed in.
        return Component.m_264642_(BookItem.nameKey(id), "%s", stack.m_41720_().m_41466_())
                .m_130938_(style -> style.m_131144_(
                        new HoverEvent(HoverEvent.Action.f_130832_, new HoverEvent.ItemStackInfo(stack))));
    }

    /** Whether the inventory holds the book. */
    public static boolean carries(Inventory inventory, ResourceLocation id) {
        // Every slot of the inventory is checked, and the first matching stack ends the search.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            // A BookItem reads its own id; any other stack goes through Books.getId.
            Optional<ResourceLocation> book = stack.m_41720_() instanceof BookItem item ? item.bookId(stack) : Books.getId(stack);
            if (book.filter(id::equals).isPresent()) return true;
        }
        return false;
    }

    /**
     * Gives the book to the player, dropping it when the inventory is full, and
     * returns a copy of what was given.
     */
    public static ItemStack give(ServerPlayer player, BookDef def, ResourceLocation id) {
        ItemStack stack = stack(def, id);
        // A copy is taken first, because adding the stack to the inventory can empty it.
        ItemStack given = stack.m_41777_();
        // If the inventory takes none or only part of the stack, the rest is dropped at the
        // player.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        return given;
    }

    /** The item the book definition asks for, carrying the book's id. */
    public static ItemStack stack(BookDef def, ResourceLocation id) {
        // A missing or unregistered item falls back to gottschbooks:book.
        Item item = def.item().flatMap(BuiltInRegistries.f_257033_::m_6612_).orElse(GottschBooksItems.BOOK.get());
        if (!(item instanceof BookItem)) {
            GottschBooks.LOGGER.warn("book {}: item {} is not a book item; giving gottschbooks:book instead",
                    id, BuiltInRegistries.f_257033_.m_7981_(item));
            item = GottschBooksItems.BOOK.get();
        }

        return Books.of(item, id);
    }
}
