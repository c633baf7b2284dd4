package mod.gottsch.forge.gottschbooks.core.network;

import java.util.function.Supplier;

import mod.gottsch.forge.gottschbooks.api.client.GottschBooksClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: open a book, at an entry when {@code entry} isn't empty.
 */
public record OpenBookPayload(ResourceLocation book, String entry) {

    /** Writes the payload to a message. */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(book);
        buf.m_130070_(entry);
    }

    /** Reads the payload from a message. */
    public static OpenBookPayload decode(FriendlyByteBuf buf) {
        return new OpenBookPayload(buf.m_130281_(), buf.m_130277_());
    }

    /** Opens the book on the client's main thread. */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (entry.isEmpty()) {
                GottschBooksClient.open(book);
            } else {
                GottschBooksClient.open(book, entry);
            }
        }));
        context.get().setPacketHandled(true);
    }
}
