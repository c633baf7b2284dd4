// Stand-in for Minecraft 1.20.1's InteractionResultHolder (stubs/ is not the real game): the outcome of using an item.
package net.minecraft.world;

public record InteractionResultHolder<T>(boolean consumed, T object) {
    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(true, object);
    }

    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(false, object);
    }
}
