// Stand-in for Minecraft 1.20.1's AdvancementProgress (stubs/ is not the real game): the criteria met so far.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    public boolean isDone(String criterion) {
        return done.contains(criterion);
    }

    public void grant(String criterion) {
        done.add(criterion);
    }

    /** isDone */
    public boolean m_8193_() {
        return done.containsAll(advancement.criteria().keySet());
    }
}
