/*
 * Sets the mod up when the loader constructs it: advancement criteria, items, network packets, a
 * datapack registry of book definitions, and client and server configs are all registered from the
 * constructor. Only the registry declaration is deferred; it runs when the mod bus fires its
 * new-registry event.
 */
package mod.gottsch.forge.gottschbooks;

import mod.gottsch.forge.gottschbooks.api.BookDef;
import mod.gottsch.forge.gottschbooks.api.GottschBooksRegistries;
import mod.gottsch.forge.gottschbooks.client.ClientConfig;
import mod.gottsch.forge.gottschbooks.core.GottschBooksItems;
import mod.gottsch.forge.gottschbooks.core.ServerConfig;
import mod.gottsch.forge.gottschbooks.core.advancement.GottschBooksCriteria;
import mod.gottsch.forge.gottschbooks.core.network.GottschBooksNetwork;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DataPackRegistryEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(GottschBooks.MOD_ID)
public class GottschBooks {

	public static final String MOD_ID = "gottschbooks";

	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

	public GottschBooks() {
		// The mod event bus, which both item registration and the datapack registry listener need.
		final IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

		// register criterion for trigger
		GottschBooksCriteria.init();

		// Items attach to the mod bus here, so this must use the bus fetched above.
		GottschBooksItems.register(bus);

		// network packets
		GottschBooksNetwork.register();

		// book definitions come from datapacks and are synced to the client
		bus.addListener(GottschBooks::onNewDataPackRegistries);

		// config
		ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
		// Server config values are per world, loaded with it rather than at startup.
		ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
	}	
	
	private static void onNewDataPackRegistries(final DataPackRegistryEvent.NewRegistry event) {
		// The codec is passed twice: once to read the datapack files and once as the network
		// codec, so clients receive the same fields the server decoded.
		event.dataPackRegistry(GottschBooksRegistries.BOOK, BookDef.CODEC, BookDef.CODEC);
	}
}
