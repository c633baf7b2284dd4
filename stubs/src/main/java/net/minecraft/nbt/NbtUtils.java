// Stand-in for Minecraft 1.20.1's NbtUtils (stubs/ is not the real game): NBT comparison.
package net.minecraft.nbt;

import javax.annotation.Nullable;

public final class NbtUtils {
    private NbtUtils() {}

    /**
     * compareNbt: whether actual has what pattern asks: every key of a pattern compound; with partial, every element
     * of a pattern list somewhere in the actual list (an empty pattern list only matches an empty list); else equal.
     */
    public static boolean m_129235_(@Nullable Tag pattern, @Nullable Tag actual, boolean partial) {
        if (pattern == null || pattern == actual) return true;
        if (actual == null || pattern.getId() != actual.getId()) return false;
        if (pattern instanceof CompoundTag compound) {
            return compound.getAllKeys().stream()
                    .allMatch(key -> m_129235_(compound.get(key), ((CompoundTag) actual).get(key), partial));
        }
        if (pattern instanceof ListTag list && partial) {
            ListTag actualList = (ListTag) actual;
            return list.isEmpty() ? actualList.isEmpty()
                    : list.stream().allMatch(wanted -> actualList.stream().anyMatch(tag -> m_129235_(wanted, tag, true)));
        }
        return pattern.equals(actual);
    }
}
