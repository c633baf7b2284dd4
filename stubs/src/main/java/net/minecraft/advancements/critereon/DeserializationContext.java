// Stand-in for Minecraft 1.20.1's DeserializationContext (stubs/ is not the real game): which advancement is read.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public record DeserializationContext(ResourceLocation advancement) {
}
