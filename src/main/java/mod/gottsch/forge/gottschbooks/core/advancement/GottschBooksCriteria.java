package mod.gottsch.forge.gottschbooks.core.advancement;

import net.minecraft.advancements.CriteriaTriggers;

/**
 * The mod's advancement criteria.
 */
public final class GottschBooksCriteria {

    /** {@code gottschbooks:read_book}: a player used a tracked book. */
    public static final ReadBookTrigger READ_BOOK = new ReadBookTrigger();

    private GottschBooksCriteria() {}

    /** Registers the triggers. */
    public static void init() {
        CriteriaTriggers.m_10595_(READ_BOOK);
    }
}
