/*
 * Checks that using a book sends gottschbooks:read_book only for books that track reading, and
 * that this earns advancements and unlocks manual entries. One run gives three books after the
 * starting book in slot 0, uses each and then checks the advancements that follow each use and the
 * guide's screen.
 */
package mod.gottsch.forge.gottschbooks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: using a tracked book fires gottschbooks:read_book, which earns advancements and unlocks entries. */
class ReadingTrackedTest {

    @Test
    void usingATrackedBookEarnsItsAdvancements(@TempDir Path dir) throws Exception {
        // quiet turns reading tracking off, off disables the book, and t:any is earned by any
        // read_book trigger.
        Path pack = Host.pack(dir.resolve("pack"),
                "data/t/gottschbooks/book/quiet.json", "{\"track_reading\": false}",
                "data/t/gottschbooks/book/off.json", "{\"disabled\": true}",
                "data/t/advancements/any.json", "{\"criteria\": {\"r\": {\"trigger\": \"gottschbooks:read_book\"}}}");
        String out = Host.run(dir.resolve("game"), List.of(Host.SAMPLE, pack), "give gottschbooks:book{book:\"t:quiet\"}",
                "give gottschbooks:book{book:\"t:off\"}", "give gottschbooks:book{book:\"sample:legend\"}",
                "use 1", "use 2", "use 0", "use 3", "use 0 ", "screen");

        // Neither the untracked nor the disabled book earns t:any.
        assertFalse(Host.after(out, "use 1").contains("[advancement]") || Host.after(out, "use 2").contains("[advancement]"), out);
        // Reading the guide in slot 0 earns t:any but not the legend's own advancement.
        assertTrue(Host.after(out, "use 0").contains("[advancement] t:any\n"), out);
        assertFalse(Host.after(out, "use 0").contains("sample:read_legend"), out);
        // Only reading the legend earns sample:read_legend.
        assertTrue(Host.after(out, "use 3").contains("[advancement] sample:read_legend\n"), out);
        // After the legend has been read, the guide lists the entry that was locked before.
        assertTrue(Host.after(out, "screen").contains(" Secrets of the Hills\n"), out);
    }
}
