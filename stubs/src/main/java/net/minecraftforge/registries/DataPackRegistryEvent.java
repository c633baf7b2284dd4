// Stand-in for Forge 47's DataPackRegistryEvent (stubs/ is not the real Forge): collects datapack registries for the host.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

public class DataPackRegistryEvent extends Event {
    public static class NewRegistry extends DataPackRegistryEvent {
        /** Each registry with the codec its JSON files decode with. */
        public final Map<ResourceKey<? extends Registry<?>>, Codec<?>> registries = new LinkedHashMap<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
            registries.put(key, codec);
        }
    }
}
