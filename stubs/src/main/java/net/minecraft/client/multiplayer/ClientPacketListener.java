// Stand-in for Minecraft 1.20.1's ClientPacketListener (stubs/ is not the real game): the client's connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private final ClientAdvancements advancements;

    public ClientPacketListener(ClientAdvancements advancements) {
        this.advancements = advancements;
    }

    /** getAdvancements */
    public ClientAdvancements m_105145_() {
        return advancements;
    }
}
