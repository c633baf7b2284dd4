// Stand-in for Forge 47's IEventBus (stubs/ is not the real Forge); EventBus does the work.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A listener for the event type its parameter names. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** Registers the static {@link SubscribeEvent} methods of a class. */
    void register(Object target);

    /** Runs the listeners; true when the event was cancelled. */
    boolean post(Event event);
}
