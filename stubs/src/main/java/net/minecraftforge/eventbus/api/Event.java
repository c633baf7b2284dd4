// Stand-in for Forge 47's Event (stubs/ is not the real Forge): the base of every event; some can be cancelled.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Whether listeners may cancel this event. */
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException(getClass().getSimpleName() + " is not cancelable");
        canceled = cancel;
    }
}
