package mod.gottsch.forge.gottschbooks.core.text;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * One parsed book file: its front matter ({@code key: value}, keys lowercased) and its blocks.
 */
public record BookText(Map<String, String> meta, List<Block> blocks) {

    /** The front matter value under {@code key}, if the file gives one. */
    public Optional<String> get(final String key) {
        return Optional.ofNullable(meta.get(key));
    }
}
