/*
 * Checks how BookDef decodes from JSON, with each field over its default, and the two flags
 * derived from it. The positional order that the asserts show is disabled, track_reading,
 * give_on_first_join, item, announce_on_first_join.
 */
package mod.gottsch.forge.gottschbooks.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The book definitions the first-join, get and reading jobs rest on. */
class BookDefTest {

    /**
     * Parses the string with Gson and decodes it through BookDef.CODEC.
     */
    private static BookDef decode(String json) {
        return BookDef.CODEC.decode(JsonParser.parseString(json));
    }

    @Test
    void decodesEachFieldOverItsDefault() {
        Optional<ResourceLocation> none = Optional.empty();
        // An empty object gives the defaults: not disabled, tracked, not given on first join, no
        // item and not announced.
        assertEquals(new BookDef(false, true, false, none, false), decode("{}"));
        assertEquals(new BookDef(true, true, false, none, false), decode("{\"disabled\": true}"));
        assertEquals(new BookDef(false, false, false, none, false), decode("{\"track_reading\": false}"));
        assertEquals(new BookDef(false, true, true, none, false), decode("{\"give_on_first_join\": true}"));
        // The item field is read as a namespace:path resource location.
        assertEquals(new BookDef(false, true, false, Optional.of(new ResourceLocation("t", "b")), false), decode("{\"item\": \"t:b\"}"));
        assertEquals(new BookDef(false, true, false, none, true), decode("{\"announce_on_first_join\": true}"));
    }

    @Test
    void aDisabledBookIsNeitherTrackedNorFree() {
        Optional<ResourceLocation> none = Optional.empty();
        // tracked needs track_reading on and the book not disabled.
        assertTrue(new BookDef(false, true, false, none, false).tracked());
        assertFalse(new BookDef(false, false, false, none, false).tracked());
        assertFalse(new BookDef(true, true, false, none, false).tracked());
        // free holds when either first-join flag is set, unless the book is disabled, which
        // overrides both.
        assertFalse(new BookDef(false, true, false, none, false).free());
        assertTrue(new BookDef(false, true, true, none, false).free());
        assertTrue(new BookDef(false, true, false, none, true).free());
        assertFalse(new BookDef(true, true, true, none, true).free());
    }
}
