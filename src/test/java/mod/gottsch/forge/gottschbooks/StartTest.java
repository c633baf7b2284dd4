/*
 * Starts the host on the sample pack and checks that the mod loads, that the check command passes
 * both sample books, that the first slot holds the guide, that using it opens its screen, that
 * escape closes it and that an unknown subcommand is refused.
 */
package mod.gottsch.forge.gottschbooks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host started as the README says, on the sample pack. */
class StartTest {

    @Test
    void loadsTheModAndTakesCommandsAndActions(@TempDir Path game) throws Exception {
        // The script mixes chat commands with actions; each assert below reads only the output
        // after its own command.
        String out = Host.run(game, "/gottschbooks check", "inventory", "use 0", "screen", "key escape", "screen",
                "/gottschbooks nosuch");

        assertTrue(out.contains("[INFO] [host] loaded mod gottschbooks"), out);
        // Any exception text in the output fails the start, even when the later asserts pass.
        assertFalse(out.contains("Exception"), out);
        assertTrue(Host.after(out, "/gottschbooks check").contains("[chat] Checked 2 books: no problems"), out);
        assertTrue(Host.after(out, "inventory").contains("[slot 0] Book (1 gottschbooks:book{book:\"sample:guide\"})"), out);
        String screen = Host.after(out, "screen");
        assertTrue(screen.contains("[screen] Miner's Guide") && screen.contains(" Everything a new miner"), out);
        // Escape closes the guide, and the next screen line reports none.
        assertTrue(out.contains("> key escape\n> screen\n[screen] none"), out);
        assertTrue(Host.after(out, "/gottschbooks nosuch").contains("[chat] Unknown or incomplete command"), out);
    }
}
