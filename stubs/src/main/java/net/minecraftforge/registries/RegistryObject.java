// Stand-in for Forge 47's RegistryObject (stubs/ is not the real Forge): filled once its registry is registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private T value;

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry Object not present");
        return value;
    }
}
