/*
 * Runs the check command in a separate host process on packs written to a temp folder, and asserts
 * on the chat and log lines it prints. Each test writes markdown, JSON and empty PNG files
 * containing deliberate authoring mistakes, runs CHECK, and uses Host.after to take only the
 * output that follows the echoed command. The problem totals are pinned exactly, so any file added
 * to a pack can change the expected count.
 */
package mod.gottsch.forge.gottschbooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** {@code /gottschbooks check [<book>]}: the host started on packs with authoring mistakes. */
class CheckCommandTest {

    private static final String CHECK = "/gottschbooks check";

    /** Runs the check on a pack of (path, text) pairs and gives back what it printed. */
    private static String check(Path dir, String... files) throws Exception {
        // Writes the files under dir/pack, runs the host with dir/game on that pack alone, and
        // keeps only the output between the echoed check line and the next echoed line.
        return Host.after(Host.run(dir.resolve("game"), List.of(Host.pack(dir.resolve("pack"), files)), CHECK), CHECK);
    }

    /** Asserts that each part was printed. */
    private static void has(String out, String... parts) {
        for (String part : parts) {
            // The failure message carries the whole output, so an expected line that is missing
            // can be found in context.
            assertTrue(out.contains(part), part + " in:\n" + out);
        }
    }

    private static int count(String out, String part) {
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one is the
        // occurrence count; "a x b x" split on "x" gives three pieces, which means two
        // occurrences. Pattern.quote makes brackets and braces match literally.
        return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void capsTheChatChecksOneBookAndRefusesAnUnknownOne(@TempDir Path dir) throws Exception {
        // Writes 32 odd page markers into one lore file; each is a problem, so the total exceeds
        // the chat cap.
        Host.pack(dir, "assets/x/books/many/en_us/text.md", "{page: odd}\n\n".repeat(32));
        // One host run handles three commands: check every book, check one sample book, and check
        // an unknown id.
        String out = Host.run(dir.resolve("game"), List.of(Host.SAMPLE, dir), CHECK, CHECK + " sample:legend",
                CHECK + " x:nosuch");

        String all = Host.after(out, CHECK);
        String file = "assets/x/books/many/en_us/text.md";
        // Chat shows 30 of the 32 problems, each with a copy link to the file, while the log gets
        // all 32 as warnings; the other 32 - 30 = 2 appear only as the "... and 2 more" line.
        assertEquals(30, count(all, "[chat] " + file + " <copy: " + file + ">: {page:odd} isn't single or spread"), all);
        assertEquals(32, count(all, "[WARN] [gottschbooks] " + file + ": {page:odd}"), all);
        has(all, "[chat] ... and 2 more (see the log)\n[chat] Checked 3 books: 32 problems");
        // Naming a book restricts the check to that book, so the summary counts 1.
        has(Host.after(out, CHECK + " sample:legend"), "[chat] Checked 1 books: no problems");
        String unknown = Host.after(out, CHECK + " x:nosuch");
        has(unknown, "[chat] No book x:nosuch");
        // An unknown book gets only the refusal, with no summary line.
        assertFalse(unknown.contains("Checked"), unknown);
    }

    @Test
    void reportsBookFilesSkinsAndMetaValuesSortedByFile(@TempDir Path dir) throws Exception {
        // Skin t:none has no texture files, while t:ok gets empty cover, page and ornament files,
        // so only the first skin is reported.
        String out = check(dir,
                "assets/t/books/man/book.md", "---\ntype: manual\nskin: t:none\npages: triple\nlookup: sometimes\n"
                        + "lookup_from: things\n---\n",
                "assets/t/books/man/en_us/a.md", "---\npages: x\n---\n",
                "assets/t/books/man/de_de/a.md", "---\npages: y\n---\n",
                "assets/t/books/man/en_us/b.md", "---\npages: z\n---\n",
                "assets/t/books/man/de_de/b.md", "---\npages: Spread\n---\n{page: w}",
                "assets/t/books/lore/book.md", "---\nskin: t:ok\n---\n",
                "assets/t/books/lore/en_us/other.md", "Hi",
                "assets/t/ok/cover.png", "", "assets/t/ok/page.png", "", "assets/t/ok/ornament.png", "");

        // book.md yields 7 problems for the manual: three missing skin files, bad pages, lookup
        // and lookup_from values, and no _index.md. The lore book adds 1 more for having no
        // text.md.
        has(out, "man/book.md: skin 't:none' has no cover.png (assets/t/none/cover.png)",
                "man/book.md: skin 't:none' has no page.png", "man/book.md: skin 't:none' has no ornament.png",
                "man/book.md: pages 'triple' isn't single or spread",
                "man/book.md: lookup 'sometimes' isn't carried, always or never",
                "man/book.md: lookup_from 'things' isn't all, items or none",
                "man/book.md: manual has no _index.md", "lore/book.md: lore book has no text.md; files: [other]");
        // Four entry problems follow: three bad pages values and {page:w}. "pages: Spread" is not
        // reported, and 8 + 4 gives the 12 in the summary.
        has(out, "de_de/a.md: pages 'y'", "de_de/b.md: {page:w}", "en_us/a.md: pages 'x'",
                "en_us/b.md: pages 'z'", "[chat] Checked 2 books: 12 problems");
        // Takes the text before the first ": " of each warning line as its file, and requires
        // those files to appear in sorted order.
        List<String> files = out.lines().filter(line -> line.startsWith("[WARN]")).map(line -> line.split(": ")[0]).toList();
        assertEquals(files.stream().sorted().toList(), files);
    }

    @Test
    void reportsEntryFrontMatter(@TempDir Path dir) throws Exception {
        String man = "assets/t/books/m/";
        String out = check(dir,
                man + "book.md", "---\ntype: manual\n---\n",
                man + "en_us/_index.md", "---\nicon: minecraft:nosuch\n---\n",
                man + "en_us/categories/c.md", "Tools",
                man + "en_us/a.md", "---\ncategory: nope\nadvancement: Bad Id\nicon: minecraft:compass\n"
                        + "items: minecraft:nosuch, #t:nosuch #t:real modx:gear\n---\n",
                man + "en_us/b.md", "---\ncategory: c\nicon: minecraft:diamond\nadvancement: t:adv\n---\n",
                man + "de_de/b.md", "---\nicon: minecraft:diamond\n---\n",
                man + "en_us/c.md", "---\nicon: minecraft:diamond\nlookup_from: items\n---\n",
                man + "en_us/d.md", "---\nicon: minecraft:iron_pickaxe\n---\n```spotlight minecraft:iron_pickaxe\n```",
                man + "en_us/e.md", "---\nicon: minecraft:raw_iron\n---\n```recipe t:iron\n```",
                "data/t/tags/items/real.json", "{\"values\": [\"minecraft:compass\"]}",
                "data/t/recipes/iron.json", "{\"type\": \"minecraft:smelting\", \"ingredient\": {\"item\": "
                        + "\"minecraft:iron_ingot\"}, \"result\": \"minecraft:raw_iron\"}");

        // The total is 8, one per listed line. #t:real resolves through the data tag, and c.md's
        // icon, d.md, e.md and de_de/b.md add nothing; only b.md's icon is flagged as answering
        // item lookups.
        has(out, "_index.md: icon: no item or picture 'item:minecraft:nosuch'",
                "a.md: category 'nope' has no categories/nope.md",
                "a.md: advancement 'Bad Id' isn't a resource location",
                "a.md: items: no item or picture 'item:minecraft:nosuch'", "a.md: items: no item tag '#t:nosuch'",
                "a.md: items: no item or picture 'item:modx:gear'",
                "b.md: icon minecraft:diamond answers item lookups, so every diamond in the game names this manual",
                "c.md: lookup_from: items, but no items:", "[chat] Checked 1 books: 8 problems");
    }

    @Test
    void reportsBlocksLinksFontsAndTables(@TempDir Path dir) throws Exception {
        String man = "assets/t/books/m/en_us/";
        // Only t:real gets a font file, so {font:t:runes} has nothing to draw with.
        String out = check(dir,
                "assets/t/books/lore/en_us/text.md", "Go [there](entry:a).",
                "assets/t/books/m/book.md", "---\ntype: manual\n---\n",
                man + "_index.md", "[m](entry:nope) [n](entry:b#nowhere) [ok](entry:b#here) {font:t:runes}r{} "
                        + "{font:t:real}ok{}",
                man + "a.md", "```spotlight minecraft:stone\n```\n```spotlight minecraft:potion{Potion:\n```\n"
                        + "![p](item:minecraft:nosuch)\n\n```recipe t:nope\n```\n```image t:textures/no.png 9 9\n```\n"
                        + "```entity minecraft:arrow\n```\n```entity minecraft:pig\n```\n```chart\n```\n"
                        + "{page: wide}\n\n{page: spread}\n",
                man + "b.md", "## Here {#here}\n\n| a | b |\n|---|---|\n| 1 |\n| 1 | 2 | 3 |\n"
                        + "| x ![](item:minecraft:compass) | ![](item:minecraft:nothing) y |\n\n| | |\n|-|-|\n| | |\n",
                "assets/t/font/real.json", "{}");

        // Counting gives lore 1 + _index 3 + a.md 8 + b.md 5 = 17. The link to b#here,
        // {font:t:real}, the pig, {page: spread} and a compass icon at the start of a cell all
        // pass.
        has(out, "lore/en_us/text.md: link to 'a': links between entries only work in manuals",
                "_index.md: link to 'nope': no entry 'nope'",
                "_index.md: link to 'b#nowhere': entry 'b' has no heading {#nowhere}",
                "_index.md: no font 't:runes' (assets/t/font/runes.json); its text draws as boxes",
                "a.md: spotlight: no item or picture 'item:minecraft:stone'",
                "a.md: spotlight: item 'item:minecraft:potion{Potion:': Expected value at position 24",
                "a.md: no item or picture 'item:minecraft:nosuch'", "a.md: no recipe 't:nope'",
                "a.md: no image 't:textures/no.png'",
                "a.md: 'minecraft:arrow' isn't a mob", "a.md: unknown block '```chart'",
                "a.md: {page:wide} isn't single or spread",
                "b.md: table: row 1 has 1 cells but the table has 2; the missing ones are left empty",
                "b.md: table: row 2 has 3 cells but the table has 2; the extra ones are left out",
                "b.md: table cell 'x ![](item:minecraft:compass)': only icons at the start of a cell are drawn",
                "b.md: table icon: no item or picture 'item:minecraft:nothing'", "b.md: table has nothing in it",
                "[chat] Checked 2 books: 17 problems");
    }
}
