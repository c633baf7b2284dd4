/*
 * Unit checks of the rules under the reading jobs: how BookLoader lays out books and rates colour
 * contrast, how LoadedBook falls back between locales, how Manual sorts categories and entries,
 * how ManualSearch and TextSearch match, count and cut snippets, and how TableWidths shares a
 * table's width. Books are built in memory with BookParser, except in the loader test, which reads
 * a pack written to a temporary folder.
 */
package mod.gottsch.forge.gottschbooks.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mod.gottsch.forge.gottschbooks.Host;
import mod.gottsch.forge.gottschbooks.core.text.BookParser;
import mod.gottsch.forge.gottschbooks.core.text.BookText;
import mod.gottsch.forge.gottschbooks.core.text.TableWidths;
import mod.gottsch.forge.gottschbooks.core.text.TextSearch;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

/** The rules the reading jobs rest on. */
class ReadingRulesTest {

    /**
     * The id every in-memory book is built under.
     */
    private static final ResourceLocation ID = new ResourceLocation("t", "b");

    private static BookText md(String source) {
        return BookParser.parse(source);
    }

    private static LoadedBook book(Map<String, Map<String, BookText>> entries) {
        // The type is written "Manual", and isManual still holds, so the type is not matched by
        // exact case.
        return new LoadedBook(ID, md("---\ntype: Manual\n---"), entries);
    }

    @Test
    void loaderKeepsToTheLayout(@TempDir Path dir) throws Exception {
        // a has book.md and locale folders; b/c has only a text.md; only has a book.md and no
        // locale folder; stray.md and a/loose.md sit outside any locale folder; bad gets an
        // unreadable text.
        Host.pack(dir, "assets/t/books/a/book.md", "---\ntype: manual\n---\n", "assets/t/books/a/en_us/x.md", "x",
                "assets/t/books/a/de_de/x.md", "y", "assets/t/books/a/en_us/sub/y.md", "y",
                "assets/t/books/a/en_us/book.md", "z", "assets/t/books/b/c/en_us/text.md", "t",
                "assets/t/books/only/book.md", "m", "assets/t/books/stray.md", "s", "assets/t/books/a/loose.md", "l",
                "assets/t/books/bad/en_us/text.md", "");
        // A lone 0xc3 is an unfinished UTF-8 sequence, so bad fails to read and is left out of the
        // keys.
        Files.write(dir.resolve("assets/t/books/bad/en_us/text.md"), new byte[] {(byte) 0xc3});
        Map<ResourceLocation, LoadedBook> books = new BookLoader()
                .m_5944_(new ResourceManager("assets", List.of(dir)), ProfilerFiller.INACTIVE);

        // only/book.md alone makes no book; b/c becomes a book from its text.md.
        assertEquals(Set.of(new ResourceLocation("t", "a"), new ResourceLocation("t", "b/c")), books.keySet());
        LoadedBook a = books.get(new ResourceLocation("t", "a"));
        assertTrue(a.isManual());
        // en_us/book.md is an entry like any other, and files in subfolders keep their relative
        // path as their id.
        assertEquals(Set.of("x", "sub/y", "book"), a.entries().keySet());
        assertEquals(Set.of("en_us", "de_de"), a.entries().get("x").keySet());
    }

    @Test
    void contrastIsTheWcagRatio() {
        // Black on white gives the 21:1 maximum, a colour against itself gives 1:1, and the order
        // of the two colours does not change the ratio.
        assertEquals(21, BookLoader.contrast(0x000000, 0xFFFFFF), 0.01);
        assertEquals(1, BookLoader.contrast(0x123456, 0x123456), 0.01);
        // Black text on the page colour comes to about 15.4:1.
        assertEquals(15.4, BookLoader.contrast(0x000000, BookLoader.PAGE_COLOUR), 0.1);
        assertEquals(BookLoader.contrast(0xFFFFFF, 0x8B2500), BookLoader.contrast(0x8B2500, 0xFFFFFF));
    }

    @Test
    void entryFallsBackToEnglishThenTheFirstLocale() {
        BookText en = md("en"), de = md("de"), fr = md("fr");
        LoadedBook b = book(Map.of("x", Map.of("en_us", en, "de_de", de), "y", Map.of("fr_fr", fr, "de_de", de)));

        // An exact locale is used when the entry has it; for ja_jp, x falls back to en_us.
        assertEquals(Optional.of(de), b.entry("x", "de_de"));
        assertEquals(Optional.of(en), b.entry("x", "ja_jp"));
        // y has no en_us, and de_de is chosen over fr_fr; Map.of sets no iteration order, so the
        // choice does not rest on how the map was built.
        assertEquals(Optional.of(de), b.entry("y", "ja_jp"));
        // An unknown entry gives empty, not an error.
        assertEquals(Optional.empty(), b.entry("z", "en_us"));
        assertTrue(b.isManual());
    }

    @Test
    void manualSortsCategoriesAndEntries() {
        // The _index entry gives the manual's title and landing text; category files live under
        // categories/; owl's category is none, and elk's sort value x is not a number.
        Manual m = Manual.of(book(Map.of(
                "_index", Map.of("en_us", md("---\ntitle: Guide\n---\nHi.")),
                "categories/z", Map.of("en_us", md("---\ntitle: Zed\nsort: 1\n---")),
                "categories/a", Map.of("en_us", md("---\ntitle: Aye\n---")),
                "bee", Map.of("en_us", md("---\ntitle: Bee\ncategory: z\n---")),
                "ant", Map.of("en_us", md("---\ntitle: Ant\ncategory: z\n---")),
                "yak", Map.of("en_us", md("---\ntitle: Yak\ncategory: z\nsort: 1\n---")),
                "owl", Map.of("en_us", md("---\ntitle: Owl\ncategory: none\n---")),
                "elk", Map.of("en_us", md("---\ntitle: Elk\nsort: x\n---")))), "en_us");

        assertEquals("Guide", m.title().getString());
        assertEquals(1, m.landing().size());
        // z has sort 1 and comes before a, which has no sort.
        assertEquals(List.of("z", "a"), m.categories().stream().map(Manual.Category::id).toList());
        // Inside a category an entry with a sort value comes first (yak), then the others by id
        // (ant, bee).
        assertEquals(List.of("yak", "ant", "bee"), m.entriesIn("z").stream().map(Manual.Entry::id).toList());
        // Entries without a category (elk, with its unreadable sort) and those in category none
        // (owl) are both listed under "", by id.
        assertEquals(List.of("elk", "owl"), m.entriesIn("").stream().map(Manual.Entry::id).toList());
        assertTrue(m.entriesIn("a").isEmpty());
    }

    @Test
    void searchRanksTitlesThenMentionsWithSnippets() {
        // guide has gold in its title, delta mentions it three times in a list and a table, gamma
        // once, and other never.
        ManualSearch search = new ManualSearch(Manual.of(book(Map.of(
                "gamma", Map.of("en_us", md("---\ntitle: Gamma\n---\nSome gold.")),
                "guide", Map.of("en_us", md("---\ntitle: Gold Guide\n---\nNone.")),
                "delta", Map.of("en_us", md("---\ntitle: Delta\n---\n- Gold, gold\n\n| GOLD |\n|--|\n| ore |")),
                "other", Map.of("en_us", md("Nothing.")))), "en_us"));

        List<ManualSearch.Result> found = search.find("gold", new Font(), 100);
        // A title match ranks first; after it, more mentions rank higher, so delta (3) comes
        // before gamma (1).
        assertEquals(List.of("guide", "delta", "gamma"), found.stream().map(r -> r.entry().id()).toList());
        // A title match carries no snippet; a mention's snippet comes from the first piece that
        // holds the term.
        assertEquals(Optional.empty(), found.get(0).snippet());
        assertEquals("Gold, gold", found.get(1).snippet().get().getString());
        // Every term must match: only delta holds both "gold" and "ore", matched without regard to
        // case.
        assertEquals(List.of("delta"), search.find("GOLD ore", new Font(), 100).stream().map(r -> r.entry().id()).toList());

        String piece = "one two three four five six seven eight nine ten twelve iron thirteen fourteen";
        TextSearch.Hit hit = TextSearch.first(List.of("x", piece), List.of("iron")).get();
        // "iron" is in piece 1, at offsets 56 to 60 with the end excluded, after twelve ends at 54
        // and a space.
        assertEquals(new TextSearch.Hit(1, 56, 60), hit);
        // The snippet keeps 16 characters around the hit, with an ellipsis at each cut end.
        assertEquals("…ve iron thirte…", ManualSearch.snippet(piece, hit, new Font(), 100).getString());
    }

    @Test
    void textSearchMatchesCountsAndFinds() {
        List<String> pieces = TextSearch.pieces(md("# Head\n\nPara *one*.\n\n- item\n\n| cell |\n|--|\n| row |\n\n"
                + "![Cap](item:minecraft:stick)\n\n![](item:minecraft:stick)\n\n```spotlight x\nInside\n```").blocks());
        // Emphasis marks are dropped, table header and body cells count as pieces, an image gives
        // its caption and none when the caption is empty, and a spotlight block gives its inner
        // text.
        assertEquals(List.of("Head", "Para one.", "item", "cell", "row", "Cap", "Inside"), pieces);
        // Terms are lowercased, split on whitespace and deduplicated in first-seen order.
        assertEquals(List.of("iron", "ore"), TextSearch.terms("  Iron ORE iron "));
        assertTrue(TextSearch.terms(" \t").isEmpty());

        List<String> text = List.of("Iron and iron", "ore");
        // A match needs every term somewhere in the title or the text, and an empty term list
        // matches nothing.
        assertTrue(TextSearch.matches("Tools", text, List.of("iron", "ore")));
        assertTrue(TextSearch.matches("Tools", text, List.of("tools", "ore")));
        assertFalse(TextSearch.matches("Tools", text, List.of("iron", "gold")));
        assertFalse(TextSearch.matches("Tools", text, List.of()));
        // inTitle needs all the terms in the title, in any order.
        assertTrue(TextSearch.inTitle("Iron Tools", List.of("tools", "iron")));
        assertFalse(TextSearch.inTitle("Iron Tools", List.of("iron", "ore")));
        // iron appears twice and ore once; "aaaa" holds "aa" twice, so matches are counted without
        // overlap.
        assertEquals(3, TextSearch.count(text, List.of("iron", "ore")));
        assertEquals(2, TextSearch.count(List.of("aaaa"), List.of("aa")));
        // The first term found decides the hit: "ore" in piece 1 wins over the earlier "iron" in
        // piece 0.
        assertEquals(Optional.of(new TextSearch.Hit(1, 0, 3)), TextSearch.first(text, List.of("ore", "iron")));
        // indexOf ignores case and starts at the given offset, so the "Iron" at 0 is skipped.
        assertEquals(9, TextSearch.indexOf("Iron and IRON", "iron", 1));
        assertEquals(-1, TextSearch.indexOf("Iron", "iron", 1));
    }

    @Test
    void tableWidthsShareTheRoom() {
        // The last argument comes off the room: 40 + 50 = 90 fits 100 - 10, so the natural widths
        // stay.
        assertArrayEquals(new int[] {40, 50}, TableWidths.columns(new int[] {40, 50}, new int[] {10, 10}, 100, 10));
        // 150 does not fit 90, so each column gets its minimum plus a share of the 30 px left, in
        // proportion to how far it could grow (30 and 60): 20 + 10 and 40 + 20.
        assertArrayEquals(new int[] {30, 60}, TableWidths.columns(new int[] {50, 100}, new int[] {20, 40}, 100, 10));
        // The minimums (80) exceed the 70 px available, so the columns keep their minimum widths.
        assertArrayEquals(new int[] {30, 50}, TableWidths.columns(new int[] {50, 90}, new int[] {30, 50}, 80, 10));
        // A single column still gets its minimum, 7, though the room is only 5.
        assertArrayEquals(new int[] {7}, TableWidths.columns(new int[] {9}, new int[] {7}, 5, 10));
    }
}
