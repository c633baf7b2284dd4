package mod.gottsch.forge.gottschbooks.core;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

/**
 * Shared rules for matching an item: where it is looked up from, and how a
 * stack's NBT is compared.
 */
public final class ItemMatch {

    /** The key naming where an item is looked up from, and its allowed values. */
    public static final String LOOKUP_FROM = "lookup_from";
    /**
     * These three are the only accepted values; anything else reads as "all".
     */
    public static final String FROM_ALL = "all";
    public static final String FROM_ITEMS = "items";
    public static final String FROM_NONE = "none";

    private ItemMatch() {}

    /**
     * The entry's lookup_from, or else the book's. Unknown values, or none at all,
     * fall back to "all".
     */
    public static String lookupFrom(Optional<String> entry, Optional<String> book) {
        // A present entry value is used even when it is unknown. For example, entry "foo" with
        // book "items" gives "all", because the book's value is not consulted.
        return entry.or(() -> book)
                .map(given -> given.strip().toLowerCase(Locale.ROOT))
                .filter(given -> List.of(FROM_ALL, FROM_ITEMS, FROM_NONE).contains(given))
                .orElse(FROM_ALL);
    }

    /**
     * Whether a stack's NBT contains the given NBT. An absent pattern matches
     * everything, and an empty one likewise: both mean there is nothing to check.
     */
    public static boolean matches(@Nullable CompoundTag nbt, @Nullable CompoundTag stack) {
        // Partial match: the stack may carry more than the pattern. A non-empty pattern never
        // matches a stack with no NBT.
        return nbt == null || nbt.m_128456_() || NbtUtils.m_129235_(nbt, stack, true);
    }
}
