// Stand-in for Minecraft 1.20.1's CriterionTrigger (stubs/ is not the real game).
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public interface CriterionTrigger<T> {
    /** getId */
    ResourceLocation m_7295_();
}
