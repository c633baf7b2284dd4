// Stand-in for Minecraft 1.20.1's HolderSet (stubs/ is not the real game): the entries of a tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> {
    /** stream */
    Stream<Holder<T>> m_203614_();

    record Named<T>(List<Holder<T>> holders) implements HolderSet<T> {
        @Override
        public Stream<Holder<T>> m_203614_() {
            return holders.stream();
        }
    }
}
