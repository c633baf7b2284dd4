// Stand-in for Minecraft 1.20.1's ContextAwarePredicate (stubs/ is not the real game): conditions on the player;
// the stand-in takes any player.
package net.minecraft.advancements.critereon;

public final class ContextAwarePredicate {
    public static final ContextAwarePredicate ANY = new ContextAwarePredicate();

    private ContextAwarePredicate() {}
}
