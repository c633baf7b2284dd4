// Stand-in for Minecraft 1.20.1's PlayerAdvancements (stubs/ is not the real game): one player's progress; the
// client's ClientAdvancements reads the same map.
package net.minecraft.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementList;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    /** A criterion still to meet. */
    public record Unmet(Advancement advancement, String name, Advancement.Criterion criterion) {}

    private final AdvancementList advancements;
    public final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(AdvancementList advancements) {
        this.advancements = advancements;
    }

    public List<Unmet> unmet(ResourceLocation trigger) {
        return advancements.values().stream().flatMap(advancement -> advancement.criteria().entrySet().stream()
                .filter(c -> c.getValue().trigger().equals(trigger) && !progress(advancement).isDone(c.getKey()))
                .map(c -> new Unmet(advancement, c.getKey(), c.getValue()))).toList();
    }

    private AdvancementProgress progress(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Meets a criterion; prints the advancement once all of its criteria are met. */
    public void award(Advancement advancement, String criterion) {
        AdvancementProgress done = progress(advancement);
        boolean before = done.m_8193_();
        done.grant(criterion);
        if (!before && done.m_8193_()) System.out.println("[advancement] " + advancement.id());
    }
}
