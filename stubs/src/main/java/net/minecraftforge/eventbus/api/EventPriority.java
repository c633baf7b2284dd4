// Stand-in for Forge 47's EventPriority (stubs/ is not the real Forge): listeners run highest first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
