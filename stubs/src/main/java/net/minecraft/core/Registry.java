// Stand-in for Minecraft 1.20.1's Registry (stubs/ is not the real game): entries by id, in registration order,
// with tags.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private Map<ResourceLocation, List<T>> tags = Map.of();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("duplicate " + id + " in " + key.m_135782_());
        byId.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
        ids.put(value, id);
        return value;
    }

    /** Replaces the tags: each tag's id with its entries. */
    public void bindTags(Map<ResourceLocation, List<T>> tags) {
        this.tags = Map.copyOf(tags);
    }

    /** holders */
    public Stream<Holder.Reference<T>> m_203611_() {
        return byId.values().stream();
    }

    /** getOptional */
    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::m_203334_);
    }

    /** getKey: null for a value this registry doesn't hold. */
    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    /** getTag */
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag.location()))
                .map(values -> new HolderSet.Named<>(values.stream().<Holder<T>>map(v -> byId.get(ids.get(v))).toList()));
    }

    /** asLookup */
    public HolderLookup.RegistryLookup<T> m_255303_() {
        return key -> Optional.ofNullable(byId.get(key.m_135782_()));
    }
}
