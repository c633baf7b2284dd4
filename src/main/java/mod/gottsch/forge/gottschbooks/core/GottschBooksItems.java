/*
 * Registers the mod's items through a Forge deferred register keyed to the mod id; its one entry
 * is the book item, which stacks to one. register must be given the mod event bus before
 * registration fires, or BOOK never resolves.
 */
package mod.gottsch.forge.gottschbooks.core;

import mod.gottsch.forge.gottschbooks.GottschBooks;
import mod.gottsch.forge.gottschbooks.api.BookItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's items.
 */
public final class GottschBooksItems {

    /**
     * Entries queued here reach the game's item registry only after register(bus) attaches this to
     * the mod event bus.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, GottschBooks.MOD_ID);

    /** The plain book item, {@code gottschbooks:book}. */
    public static final RegistryObject<Item> BOOK = ITEMS.register("book", () -> new BookItem(new Item.Properties().m_41487_(1)));

    private GottschBooksItems() {}

    /** Registers the items on the mod event bus. */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
