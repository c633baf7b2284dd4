// Stand-in for Minecraft 1.20.1's EntityType (stubs/ is not the real game): a few vanilla entity types.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /**
     * Only these three ids resolve; the game's registry knows every entity type, so any other id
     * gives an empty Optional here.
     */
    private static final Map<ResourceLocation, EntityType<?>> TYPES = Map.of(
            new ResourceLocation("pig"), new EntityType<>(level -> new LivingEntity(level, 0.9F, 0.9F)),
            new ResourceLocation("zombie"), new EntityType<>(level -> new LivingEntity(level, 0.6F, 1.95F)),
            new ResourceLocation("arrow"), new EntityType<>(level -> new Entity(level, 0.5F, 0.5F)));

    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    /** byString */
    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(ResourceLocation.m_135820_(id)).map(TYPES::get);
    }

    /** create */
    public T m_20615_(Level level) {
        return factory.apply(level);
    }
}
