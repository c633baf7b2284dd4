// Stand-in for Minecraft 1.20.1's Advancement (stubs/ is not the real game): earned when every criterion is met.
package net.minecraft.advancements;

import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation id, Map<String, Criterion> criteria) {
    /** One criterion: the trigger it waits for and that trigger's conditions. */
    public record Criterion(ResourceLocation trigger, JsonObject conditions) {}
}
