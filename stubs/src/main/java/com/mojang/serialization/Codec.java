// Stand-in for Mojang's DataFixerUpper Codec (stubs/ is not the real library): decodes a value from gson JSON only.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    Codec<Boolean> BOOL = json -> {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
        throw new IllegalArgumentException("Not a boolean: " + json);
    };
    Codec<String> STRING = json -> {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) return json.getAsString();
        throw new IllegalArgumentException("Not a string: " + json);
    };

    /** The value the JSON holds; IllegalArgumentException when it holds none. */
    A decode(JsonElement json);

    /** This codec's value mapped by to (from would encode: the stand-in only decodes). */
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return json -> to.apply(decode(json));
    }

    /** A field that gives defaultValue when missing or null. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> field = optionalFieldOf(name);
        return object -> field.decode(object).orElse(defaultValue);
    }

    /** A field that gives empty when missing or null; a bad value is an error naming the field. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> {
            JsonElement value = object.get(name);
            try {
                return value == null || value.isJsonNull() ? Optional.empty() : Optional.of(decode(value));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
            }
        };
    }
}
