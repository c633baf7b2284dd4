package mod.gottsch.forge.gottschbooks.core.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * A reference to something drawn as an item: {@code scheme:namespace:path} with an optional
 * trailing {@code {...}} NBT. A bare {@code namespace:path} is an {@code item}.
 */
public record ItemReference(String scheme, ResourceLocation id, String nbt) {

    private static final String ITEM = "item";

    /** The reference as written back: {@code scheme:namespace:path{nbt}}. */
    public String text() {
        return scheme + ":" + id + nbt;
    }

    /** Reads a reference; empty when its id doesn't parse. */
    public static Optional<ItemReference> parse(final String reference) {
        String text = reference.strip();
        int brace = text.indexOf('{');
        String nbt = brace < 0 ? "" : text.substring(brace);
        String name = brace < 0 ? text : text.substring(0, brace);
        int colon = name.indexOf(':');
        // two colons name a scheme before the id; one colon is an item id
        boolean schemed = colon >= 0 && name.indexOf(':', colon + 1) >= 0;
        ResourceLocation id = ResourceLocation.m_135820_(schemed ? name.substring(colon + 1) : name);
        return id == null || schemed && colon == 0 ? Optional.empty()
                : Optional.of(new ItemReference(schemed ? name.substring(0, colon) : ITEM, id, nbt));
    }

    /** The tokens of an {@code items:} value: split at commas and whitespace outside {@code {...}}. */
    public static List<String> split(final String items) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        int depth = 0;
        for (char c : items.toCharArray()) {
            if (depth == 0 && (c == ',' || Character.isWhitespace(c))) {
                if (!token.isEmpty()) {
                    tokens.add(token.toString());
                }
                token.setLength(0);
                continue;
            }
            depth += c == '{' ? 1 : c == '}' && depth > 0 ? -1 : 0;
            token.append(c);
        }
        if (!token.isEmpty()) {
            tokens.add(token.toString());
        }
        return tokens;
    }
}
