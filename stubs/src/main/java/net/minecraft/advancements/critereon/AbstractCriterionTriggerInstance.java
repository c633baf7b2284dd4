// Stand-in for Minecraft 1.20.1's AbstractCriterionTriggerInstance (stubs/ is not the real game): one criterion's
// conditions, read by its trigger.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance {
    /** The stand-in's criteria don't check the player, so it keeps neither. */
    protected AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
    }
}
