// Stand-in for Forge 47's NetworkEvent (stubs/ is not the real Forge): a received message's context.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /** Runs the work on the receiving side's main thread: the host has only one, so now. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Every message reaches its handler here; nothing else would take it. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
