// Stand-in for Minecraft 1.20.1's AdvancementList (stubs/ is not the real game): the advancements by id.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class AdvancementList {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** Replaces the advancements. */
    public void set(Collection<Advancement> loaded) {
        advancements.clear();
        loaded.forEach(advancement -> advancements.put(advancement.id(), advancement));
    }

    public Collection<Advancement> values() {
        return advancements.values();
    }

    /** get */
    @Nullable
    public Advancement m_139337_(ResourceLocation id) {
        return advancements.get(id);
    }
}
