// Stand-in for Minecraft 1.20.1's CriteriaTriggers (stubs/ is not the real game): the known triggers; an advancement
// naming another one doesn't load.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class CriteriaTriggers {
    private static final Map<ResourceLocation, CriterionTrigger<?>> TRIGGERS = new HashMap<>();

    private CriteriaTriggers() {}

    /** register */
    public static <T extends CriterionTrigger<?>> T m_10595_(T trigger) {
        if (TRIGGERS.putIfAbsent(trigger.m_7295_(), trigger) != null) {
            throw new IllegalArgumentException("Duplicate criterion id " + trigger.m_7295_());
        }
        return trigger;
    }

    public static boolean exists(ResourceLocation id) {
        return TRIGGERS.containsKey(id);
    }
}
