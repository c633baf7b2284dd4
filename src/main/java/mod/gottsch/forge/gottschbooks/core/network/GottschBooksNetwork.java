/*
 * Sets up the mod's single Forge SimpleChannel and sends OpenBookPayload from the server to one
 * player. register must run before any send, so that discriminator 0 maps to the payload's encode,
 * decode and handle.
 */
package mod.gottsch.forge.gottschbooks.core.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel.
 */
public final class GottschBooksNetwork {

    private static final String VERSION = "1";

    /**
     * Both acceptance predicates compare against VERSION, so a peer reporting any other version
     * string is refused on either side.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("gottschbooks", "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    private GottschBooksNetwork() {}

    /** Registers the messages. */
    public static void register() {
        CHANNEL.registerMessage(0, OpenBookPayload.class, OpenBookPayload::encode, OpenBookPayload::decode,
                OpenBookPayload::handle);
    }

    /** Sends {@code payload} to one player. */
    public static void send(ServerPlayer player, OpenBookPayload payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }
}
