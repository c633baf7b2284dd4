package mod.gottsch.forge.gottschbooks.api.client;

import java.util.Optional;

import mod.gottsch.forge.gottschbooks.GottschBooks;
import mod.gottsch.forge.gottschbooks.client.BookLoader;
import mod.gottsch.forge.gottschbooks.client.BookScreen;
import mod.gottsch.forge.gottschbooks.client.Icons;
import mod.gottsch.forge.gottschbooks.client.LoadedBook;
import mod.gottsch.forge.gottschbooks.client.Manual;
import mod.gottsch.forge.gottschbooks.core.text.BookText;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The client-side entry point of GottschBooks: opening a book on screen.
 */
public final class GottschBooksClient {

    /**
     * This class only holds static methods and is never created.
     */
    private GottschBooksClient() {}

    /** Open a book at its start. Returns false when the book has no text to show. */
    public static boolean open(ResourceLocation book) {
        return open(book, Optional.empty(), Optional.empty(), Optional.empty());
    }

    /** {@link #open} with an icon override: the item drawn as the book. */
    public static boolean open(ResourceLocation book, ItemStack icon) {
        return open(book, Optional.of(icon), Optional.empty(), Optional.empty());
    }

    /** Open a book at a given entry (the path inside its folder, no {@code .md}; a
     * category as {@code categories/<slug>}). Manuals only: a lore book has no entries
     * to open, so the parameter is ignored there. */
    public static boolean open(ResourceLocation book, String entry) {
        return open(book, Optional.empty(), Optional.of(entry), Optional.empty());
    }

    /** {@link #open} at an entry, shown for the given item; see
     * {@code BookScreen.showing}. */
    public static boolean open(ResourceLocation book, String entry, ItemStack item) {
        return open(book, Optional.empty(), Optional.of(entry), Optional.of(item));
    }

    /**
     * All public overloads call this one. An empty Optional means no override. The entry and item
     * are only used for manuals.
     */
    private static boolean open(ResourceLocation book, Optional<ItemStack> icon,
            Optional<String> entry, Optional<ItemStack> item) {
        Minecraft minecraft = Minecraft.m_91087_();
        // the language the player selected
        String locale = minecraft.m_91102_().m_264236_();
        // A book that isn't loaded gives an empty value. It then skips the manual branch and fails
        // the text lookup below, returning false.
        Optional<LoadedBook> loaded = BookLoader.get(book);
        // a manual opens its own screen, at the requested entry
        if (loaded.isPresent() && loaded.get().isManual()) {
            LoadedBook manual = loaded.get();
            // The icon comes from the caller's override first, then the manual's icon meta if
            // Icons::stack resolves it, then the fixed fallback item.
            ItemStack shown = icon.orElseGet(() -> manual.meta().get("icon")
                    .flatMap(Icons::stack)
                    .orElseGet(() -> new ItemStack(Items.f_42517_)));
            BookScreen screen = new BookScreen(manual, Manual.of(manual, locale), shown.m_255036_(1), entry);
            // The item is only applied when the caller passed one. It runs before the screen is
            // set, so the screen is already set up when first shown.
            item.ifPresent(it -> screen.showing(it, minecraft.f_91080_));
            minecraft.m_91152_(screen);
            // A manual always opens, even when the requested entry doesn't exist.
            return true;
        }
        // A lore book reads only the entry named "text" in the player's locale. Any entry argument
        // is dropped here.
        Optional<BookText> text = loaded.flatMap(b -> b.entry("text", locale));
        if (text.isEmpty()) {
            GottschBooks.LOGGER.warn("no text for book {} (looked for assets/{}/books/{}/<locale>/{}.md)",
                    book, book.m_135827_(), book.m_135815_(), "text");
            // also tell the player, above the hotbar
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(Component.m_237110_("gottschbooks.book.missing",
                        book.toString()), true);
            }
            return false;
        }
        minecraft.m_91152_(new BookScreen(loaded.get(), text.get(),
                icon.orElseGet(() -> new ItemStack(Items.f_42517_)).m_255036_(1)));
        return true;
    }
}
