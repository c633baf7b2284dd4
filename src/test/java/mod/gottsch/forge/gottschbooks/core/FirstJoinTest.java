/*
 * Runs a scripted game through Host with a book pack and checks which books a player is given or
 * told about on first join, then after a reload and rejoin. The first test edits the pack while
 * the script waits on a file, so two books are new only at the reload; the second turns
 * announcements off in the server config.
 */
package mod.gottsch.forge.gottschbooks.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import mod.gottsch.forge.gottschbooks.Host;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9 and 10: books given and announced on first join, once. */
class FirstJoinTest {

    private static final String DEFS = "data/t/gottschbooks/book/";

    @Test
    void givesAndAnnouncesOnceDropsWhenFullAndSparesCarriedBooks(@TempDir Path dir) throws Exception {
        // Book g is given, a and own are announced, and off asks for both but is disabled; only
        // own gets a name in the lang file, so a is announced as Book.
        Path pack = Host.pack(dir.resolve("pack"),
                DEFS + "g.json", "{\"give_on_first_join\": true, \"item\": \"minecraft:written_book\"}",
                DEFS + "off.json", "{\"give_on_first_join\": true, \"announce_on_first_join\": true, \"disabled\": true}",
                DEFS + "a.json", "{\"announce_on_first_join\": true}",
                DEFS + "own.json", "{\"announce_on_first_join\": true}",
                "assets/t/lang/en_us.json", "{\"book.t.own\": \"Own\", \"book.t.own.announce\": \"Read %s!\"}");
        Path game = dir.resolve("game");
        List<String> lines = new ArrayList<>(List.of("inventory", "give gottschbooks:book{book:\"t:h\"}"));
        // t:g and the t:h book take two of the 36 inventory slots, and these 34 stacks fill the
        // rest, so nothing more fits on rejoin.
        for (int i = 0; i < 34; i++) lines.add("give minecraft:stick 64");
        Path ready = dir.resolve("ready");
        // The script waits until the ready file exists, so the books added below reach the game
        // only through the reload.
        lines.addAll(List.of("await " + ready, "reload", "rejoin", "inventory"));
        CompletableFuture<String> run = CompletableFuture.supplyAsync(() -> {
            try {
                return Host.run(game, List.of(pack), lines.toArray(String[]::new));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The server config is written once the packs are read: new books from then on come with the reload.
        while (!Files.exists(game.resolve("config/gottschbooks-server.toml")) && !run.isDone()) Thread.sleep(10);
        Host.pack(pack, DEFS + "x.json", "{\"give_on_first_join\": true}", DEFS + "h.json", "{\"announce_on_first_join\": true}");
        Files.createFile(ready);
        String out = run.get();

        String join = out.substring(0, out.indexOf("> inventory"));
        assertTrue(join.contains("[chat] A new book is waiting for you: Book [Get it] <run: /gottschbooks get t:a>"), out);
        assertTrue(join.contains("[chat] Read Own! [Get it] <run: /gottschbooks get t:own>"), out);
        assertEquals("[slot 0] Book (1 gottschbooks:book{book:\"t:g\"})\n", Host.after(out, "inventory"), out);
        assertFalse(out.contains("t:off"), out);
        String rejoin = Host.after(out, "rejoin");
        assertTrue(rejoin.contains("[dropped] 1 gottschbooks:book{book:\"t:x\"}"), out);
        // t:g is not given twice, t:h is not announced because the player carries it, and a and
        // own were announced at the first join.
        assertFalse(rejoin.contains("t:g") || rejoin.contains("[chat]"), out);
    }

    @Test
    void announcesNothingWhenTheServerConfigSaysSo(@TempDir Path game) throws Exception {
        // Host.pack writes any file under a folder, here the server config itself.
        Host.pack(game, "config/gottschbooks-server.toml", "announceBooks = false\n");
        String out = Host.run(game, "rejoin", "inventory");

        assertFalse(out.contains("[chat]"), out);
        // Books are still given; only the chat lines are gone.
        assertTrue(Host.after(out, "inventory").contains("sample:guide"), out);
    }
}
