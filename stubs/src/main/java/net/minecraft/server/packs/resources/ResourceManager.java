// Stand-in for Minecraft 1.20.1's ResourceManager (stubs/ is not the real game): the files of a stack of packs; a
// later pack wins.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String type;
    private final List<Path> packs;

    /** The {@code type} ("assets" or "data") folders of the given pack folders, first to last. */
    public ResourceManager(String type, List<Path> packs) {
        this.type = type;
        this.packs = packs;
    }

    /** listResources: every file under {@code <pack>/<type>/<namespace>/<path>/} that the filter takes. */
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path pack : packs) {
            try (Stream<Path> namespaces = Files.list(pack.resolve(type))) {
                for (Path namespace : namespaces.toList()) {
                    Path folder = namespace.resolve(path);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            ResourceLocation id = ResourceLocation.m_135820_(namespace.getFileName() + ":"
                                    + namespace.relativize(file).toString().replace('\\', '/'));
                            if (id != null && filter.test(id)) found.put(id, new Resource(file));
                        });
                    }
                }
            } catch (java.nio.file.NoSuchFileException e) {
                // a pack without this type of files
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    /** getResource */
    public Optional<Resource> m_213713_(ResourceLocation id) {
        Optional<Resource> found = Optional.empty();
        for (Path pack : packs) {
            Path file = pack.resolve(type).resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file)) found = Optional.of(new Resource(file));
        }
        return found;
    }
}
