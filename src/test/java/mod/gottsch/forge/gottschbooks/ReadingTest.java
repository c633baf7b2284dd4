/*
 * Runs the host on packs written to temporary folders and checks what the book screens print:
 * loading and logging of book files, lore books that turn pages and reopen where they were left,
 * manual contents, entries, links and locks, and search. screens cuts the output into one string
 * per printed screen. Screen lines carry "x,y text" coordinates, so most asserts pin both the text
 * and its place on the page.
 */
package mod.gottsch.forge.gottschbooks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 5 (book files, lore books, manuals, search), run through the host. */
class ReadingTest {

    /** What each {@code screen} line printed, in order, from 1. */
    private static String[] screens(String out) {
        // Splitting on "[screen] " leaves the output before the first screen at index 0, so
        // screens count from 1; each piece is cut at the next echoed command ("\n> "), so it holds
        // only that screen's lines.
        return Arrays.stream(out.split("\\[screen] ")).map(s -> s.split("\n> ")[0]).toArray(String[]::new);
    }

    private static void has(String screen, String... texts) {
        // The failure message names the missing text and shows the whole screen.
        for (String text : texts) assertTrue(screen.contains(text), text + " not in:\n" + screen);
    }

    @Test
    void bookFilesLoadAndBadOnesAreLogged(@TempDir Path game, @TempDir Path dir) throws Exception {
        // The lore book has colour markup in its text, notes.md sits outside any locale folder,
        // deep/set has a nested id and no book.md, and bad's text is replaced next.
        Host.pack(dir, "assets/t/books/lore/book.md", "---\ntype: lore\n---\n",
                "assets/t/books/lore/en_us/text.md", "---\ntitle: Pale Tale\n---\n{#eeeeee}Pale{} and {#333333}dark{}.\n",
                "assets/t/books/lore/notes.md", "x",
                "assets/t/books/deep/set/en_us/text.md", "# Deep Set\nText.\n",
                "assets/t/books/bad/en_us/text.md", "");
        // 'a' followed by byte 0xff is not valid UTF-8, so reading this file fails and is logged
        // instead of loading.
        Files.write(dir.resolve("assets/t/books/bad/en_us/text.md"), new byte[] {'a', (byte) 0xff});
        String out = Host.run(game, List.of(dir), "give gottschbooks:book{book:\"t:lore\"}",
                "give gottschbooks:book{book:\"t:deep/set\"}", "use 0", "screen", "use 1", "screen");

        // Only the light colour is reported, with its contrast against the page; #333333 never
        // shows in the output, and both coloured words print as plain text.
        has(out, "t:books/lore/en_us/text.md: colour #eeeeee is hard to read on the page (contrast 1.2:1",
                "ignoring book file t:books/lore/notes.md", "couldn't read book file t:books/bad/en_us/text.md");
        assertFalse(out.contains("#333333"), out);
        String[] s = screens(out);
        has(s[1], "Pale Tale", "Pale and dark.");
        // The id t:deep/set comes from the nested folder, and the file needs no front matter: its
        // heading and text still show.
        has(s[2], "Deep Set", "Text.");
    }

    @Test
    void loreBookOpensTurnsPagesAndReopensWhereItWasLeft(@TempDir Path game, @TempDir Path dir) throws Exception {
        // A one-column table with header H and 14 rows, r1 to r14, long enough to run across
        // pages.
        StringBuilder rows = new StringBuilder("| H |\n|---|\n");
        for (int r = 1; r <= 14; r++) rows.append("| r").append(r).append(" |\n");
        // The trailing backslashes are markdown hard line breaks, so 1 to 8 form one paragraph of
        // eight lines. Then come a heading, a single page and a spread.
        Host.pack(dir, "assets/t/books/p/en_us/text.md", "---\ntitle: P\n---\n1\\\n2\\\n3\\\n4\\\n5\\\n6\\\n7\\\n8\n\n"
                + "## Kept\n\nAfter.\n\n{page: single}\n\nA wide page holds this line of fifty-eight characters, yes.\n\n"
                + "{page: spread}\n\n---\n\nLeft.\n\n{page}\n\nRight.\n\n" + rows);
        // The legend is opened and paged with key, wheel and click; notes has no text; t:p is
        // read, left with escape, then reopened from the same slot. As the page numbers show,
        // scroll 1 turns back (nothing happens on the first spread) and scroll -1 turns forward.
        String out = Host.run(game, List.of(Host.SAMPLE, dir), "/gottschbooks get sample:legend", "use 1", "screen",
                "key left", "scroll 1", "click 378 204", "screen", "key page_down", "key right", "scroll -1", "screen",
                "give gottschbooks:book{book:\"sample:notes\"}", "use 2",
                "give gottschbooks:book{book:\"t:p\"}", "use 3", "screen", "key right", "screen",
                "scroll -1", "key escape", "use 3", "screen", "key right", "screen");
        String[] s = screens(out);

        has(s[1], "The Legend of the", "by An Old Miner", "furnace was lit", "227,32 The First Mine", "227,81 •",
                "239,81 a pick of iron,", "227,120 1.", "227,166 The hills give iron to", "307,208 2", "378,204 >");
        // No back arrow is drawn on the first spread, so "key left" and "scroll 1" there change
        // nothing; the click on ">" at 378,204 reaches pages 3 and 4.
        assertFalse(s[1].contains("<"), s[1]);
        has(s[2], "32,34 Ore", "52,52 Iron", "The old pick", "[item Compass]", "→", "340,99 [item Iron Pickaxe]",
                "112,208 3", "26,204 <");
        has(s[3], "The Map", "The end.", "112,208 5");
        // Page 5 is the last, so no forward arrow is drawn.
        assertFalse(s[3].contains(">"), s[3]);
        // A book with no text logs the path it searched and tells the player on the action bar; no
        // screen opens.
        has(out, "no text for book sample:notes (looked for assets/sample/books/notes/<locale>/text.md)",
                "[actionbar] Book sample:notes has no text");
        // pagination: a heading keeps room below it, a wide page stands alone, spread pages pair again
        has(s[4], "32,163 8", "227,32 Kept", "227,51 After.");
        // The wide page takes the spread alone: its number sits at 210,208 and no right-hand
        // number at 307,208 is drawn.
        has(s[5], "32,32 A wide page holds this line of fifty-eight characters, yes.", "210,208 3");
        assertFalse(s[5].contains("307,208"), s[5]);
        // After "scroll -1" from the wide page, escape and "use 3", the book reopens on pages 4
        // and 5; the table begins there and runs down to r9.
        has(s[6], "32,32 Left.", "227,32 Right.", "227,180 r9", "307,208 5");
        // On the next page the header H is drawn again above the rows that carry on, from r10.
        has(s[7], "32,34 H", "32,48 r10", "112,208 6");
    }

    @Test
    void manualShowsContentsEntriesLinksAndLocks(@TempDir Path game, @TempDir Path dir) throws Exception {
        Host.pack(dir, "assets/t/books/m/book.md", "---\ntype: manual\n---\n",
                "assets/t/books/m/en_us/_index.md", "---\ntitle: Man\n---\nHello.\n",
                "assets/t/books/m/en_us/alpha.md", "---\ntitle: Alpha\n---\n| Name | Link |\n|---|---|\n"
                        + "| Iron | [Beta](entry:beta) |\n\n{page}\n\nB.\n\n{page}\n\n"
                        + "Left text.\n\n{page}\n\n[Beta](entry:beta) now.\n",
                "assets/t/books/m/en_us/beta.md", "---\ntitle: Beta\n---\nBeta body.\n");
        // The guide in slot 0 is opened, an entry and a link are followed, backspace goes back and
        // the top-left button returns to the contents. Reading the legend (use 1) then unlocks a
        // guide entry. The last steps open t:m in slot 2 and click its two Beta links.
        String out = Host.run(game, List.of(Host.SAMPLE, dir), "use 0", "screen", "click 60 179", "click 40 89",
                "screen", "key backspace", "screen", "click 20 3", "screen", "/gottschbooks get sample:legend", "use 1",
                "use 0", "screen", "click 60 179", "click 370 3", "screen",
                "give gottschbooks:book{book:\"t:m\"}", "use 2", "click 40 119", "click 70 76", "screen", "key backspace",
                "key right", "click 230 32", "screen");
        String[] s = screens(out);

        has(s[1], "Miner's Guide", "Everything a new miner", "52,139 Tools", "52,179 The Iron Pickaxe",
                "247,38 The Compass", "227,66 Healing Potions", "375,2 Search");
        // Before the legend is read, the locked entry is not listed, and the contents page has no
        // Back or Contents button.
        assertFalse(s[1].contains("Secrets") || s[1].contains("Back"), s[1]);
        // The link in the iron pickaxe entry opens The Needle at the page holding it, page 3, with
        // Back and Contents buttons.
        has(s[2], "32,32 The Needle", "112,208 3", "16,2 Back", "363,2 Contents");
        has(s[3], "The iron pickaxe mines", "[item Stick]");
        has(s[4], "Everything a new miner", "247,38 The Compass");
        assertFalse(s[4].contains("Contents") || s[4].contains("Back"), s[4]);
        // After the legend was read, Secrets of the Hills is listed below Healing Potions.
        has(s[5], "227,66 Healing Potions", "227,84 Secrets of the Hills");
        // The Contents button at 370,3 shows the contents with a Back button, unlike when the book
        // is first opened.
        has(s[6], "Everything a new miner", "16,2 Back");
        // a link in a later table column, and one on the right page, level with text further left
        has(s[7], "32,34 Beta", "Beta body.");
        has(s[8], "32,34 Beta", "Beta body.");
    }

    @Test
    void searchFindsRanksAndOpensEntries(@TempDir Path game) throws Exception {
        // The six backspaces after the click at 40,36 delete the six letters of "needle" before
        // "qqq" is typed. The final reopen and Search click show that the query is not kept.
        String out = Host.run(game, "use 0", "key ctrl+f", "screen", "type needle", "screen", "key enter", "screen",
                "key backspace", "click 40 36", "key backspace", "key backspace", "key backspace", "key backspace",
                "key backspace", "key backspace", "type qqq", "screen", "key escape", "use 0", "click 380 3", "screen");
        String[] s = screens(out);

        has(s[1], "Type a word to search this", "36,35 _");
        // The results list entries (The Compass at x 52) with matching headings below them (The
        // Needle at x 32) and a snippet of the mention.
        has(s[2], "2 entries found", "52,73 The Compass", "32,85 The Needle", "52,104 The Iron Pickaxe",
                "32,116 …the needle of a compass.");
        // Enter opens the top mention at its page, page 3.
        has(s[3], "32,32 The Needle", "112,208 3");
        has(s[4], "Nothing found for \"qqq\"", "36,35 qqq_");
        has(s[5], "Type a word to search this", "36,35 _");
    }
}
