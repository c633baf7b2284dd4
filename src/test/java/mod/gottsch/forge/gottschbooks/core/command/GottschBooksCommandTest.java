/*
 * Drives /gottschbooks get and /gottschbooks open through scripted game runs and checks the chat,
 * suggestions, inventory and book screen they produce. A last test builds the command tree on its
 * own dispatcher to check that open needs permission level 2.
 */
package mod.gottsch.forge.gottschbooks.core.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;

import mod.gottsch.forge.gottschbooks.Host;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 and 12: /gottschbooks get and /gottschbooks open. */
class GottschBooksCommandTest {

    @Test
    void getGivesAFreeBookOnceAndRefusesTheOthers(@TempDir Path dir) throws Exception {
        Path pack = Host.pack(dir.resolve("pack"), "data/t/gottschbooks/book/off.json",
                "{\"give_on_first_join\": true, \"announce_on_first_join\": true, \"disabled\": true}");
        String get = "/gottschbooks get sample:legend";
        String out = Host.run(dir.resolve("game"), List.of(Host.SAMPLE, pack), "suggest /gottschbooks get ", get, get,
                "/gottschbooks get sample:notes", "/gottschbooks get t:off", "/gottschbooks get sample:nosuch", "inventory");

        // Neither the disabled t:off nor sample:notes is offered; the list is sorted and each
        // entry shows once.
        assertEquals("[suggest] sample:guide\n[suggest] sample:legend\n", Host.after(out, "suggest /gottschbooks get "), out);
        assertTrue(out.contains("> " + get + "\n[chat] You got The Legend of the Iron Hills\n> " + get
                + "\n[chat] You already carry The Legend of the Iron Hills\n"), out);
        // A disabled book, an unknown one and sample:notes all get the same refusal.
        for (String book : List.of("sample:notes", "t:off", "sample:nosuch")) {
            assertEquals("[chat] Book " + book + " is not available\n", Host.after(out, "/gottschbooks get " + book), out);
        }
        // Counts occurrences: n occurrences split into n+1 pieces, and the limit -1 keeps a
        // trailing empty piece, so a match at the very end still counts.
        assertEquals(1, Host.after(out, "inventory").split("sample:legend", -1).length - 1, out);
    }

    @Test
    void openShowsTheBookOnTheTargetsScreens(@TempDir Path game) throws Exception {
        String out = Host.run(game, "/gottschbooks open @s sample:guide compass#needle", "screen", "key escape",
                "/gottschbooks open @a sample:legend", "screen");

        assertTrue(Host.after(out, "/gottschbooks open @s sample:guide compass#needle")
                .contains("[chat] Opened sample:guide for 1 players"), out);
        // The anchor after # opens the book at the heading The Needle, drawn at 32,32.
        assertTrue(Host.after(out, "screen").startsWith("[screen] Miner's Guide\n  32,32 The Needle\n"), out);
        assertTrue(out.contains("[chat] Opened sample:legend for 1 players\n> screen\n[screen] The Legend of the Iron Hills\n"), out);
    }

    @Test
    void openNeedsPermissionLevelTwo() {
        CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
        GottschBooksCommand.register(commands);
        for (int level = 1; level <= 2; level++) {
            // The level passed is the source's permission level; no server or player is given.
            CommandSourceStack source = new CommandSourceStack(null, null, level, new RegistryAccess(), message -> {});
            // Past the permission check, the player selector finds no player.
            String error = assertThrows(CommandSyntaxException.class,
                    () -> commands.execute("gottschbooks open @s sample:guide", source)).getMessage();
            // At level 1 the open node is skipped, so parsing stops early and the dispatcher
            // reports an incomplete command; at level 2 parsing succeeds and the @s selector fails
            // instead. split(",")[0] keeps only the message before the first comma.
            assertEquals(level < 2 ? "Unknown or incomplete command" : "No player was found", error.split(",")[0], error);
        }
    }
}
