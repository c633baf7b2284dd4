// Stand-in for Minecraft 1.20.1's SimpleCriterionTrigger (stubs/ is not the real game): awards each unmet criterion
// of this trigger whose conditions pass the test.
package net.minecraft.advancements.critereon;

import java.util.function.Predicate;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends AbstractCriterionTriggerInstance> implements CriterionTrigger<T> {
    /** createInstance */
    protected abstract T m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context);

    /** trigger */
    protected void m_66234_(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements advancements = player.getAdvancements();
        advancements.unmet(m_7295_()).forEach(unmet -> {
            T instance = m_7214_(unmet.criterion().conditions(), ContextAwarePredicate.ANY,
                    new DeserializationContext(unmet.advancement().id()));
            if (test.test(instance)) advancements.award(unmet.advancement(), unmet.name());
        });
    }
}
