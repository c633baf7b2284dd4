// Stand-in for Minecraft 1.20.1's number tags (stubs/ is not the real game; one class, not Minecraft's names): an NBT number.
package net.minecraft.nbt;

import java.util.List;

public final class NumericTag implements Tag {
    private static final List<Class<?>> TYPES = List.of(Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);
    private final Number value;
    private final byte id;

    /** A Byte, Short, Integer, Long, Float or Double; its class gives the type id 1 to 6. */
    public NumericTag(Number value) {
        this.value = value;
        this.id = (byte) (TYPES.indexOf(value.getClass()) + 1);
        if (id == 0) throw new IllegalArgumentException("Not an NBT number: " + value.getClass());
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /** The number and its type's suffix: 1b, 2s, 3, 4L, 5.0f, 6.0d. */
    @Override
    public String toString() {
        return value + List.of("b", "s", "", "L", "f", "d").get(id - 1);
    }
}
