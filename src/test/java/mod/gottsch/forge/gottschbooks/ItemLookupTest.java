/*
 * Drives the host program with scripted commands and checks item lookup: which book puts a "[B]"
 * line on an item's tooltip, which entry B opens, and how the hint command changes that line. The
 * helpers build pack files (front-matter markdown, spotlight blocks and shapeless recipes) and
 * command scripts. hovers joins the scripts, runs the host once and splits the output at every
 * hover. Each test then asserts on those slices, one per hovered slot, in the order they were
 * hovered.
 */
package mod.gottsch.forge.gottschbooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Item lookup and /gottschbooks lookup hint, run in the host. */
class ItemLookupTest {

    /**
     * Each item string becomes one "give" command, in argument order; give("a", "b") is ["give a",
     * "give b"].
     */
    static List<String> give(String... items) {
        return Stream.of(items).map(item -> "give " + item).toList();
    }

    /** For each slot from {@code from} to {@code to} (excluded): hover it, press B, print the screen. */
    static List<String> look(int from, int to) {
        // Each slot yields four commands, so look(1, 3) yields eight: inventory, hover 1, key b,
        // screen, then the same four for slot 2.
        return IntStream.range(from, to).boxed()
                .flatMap(slot -> Stream.of("inventory", "hover " + slot, "key b", "screen")).toList();
    }

    /** Runs the host on the packs with the lines; the output cut at each hover. */
    @SafeVarargs
    static String[] hovers(Path game, List<Path> packs, List<String>... lines) throws Exception {
        // The text before the first hover lands at index 0, so the slice for the n-th hover is at
        // index n, and it runs up to the next hover.
        return Host.run(game, packs, Stream.of(lines).flatMap(List::stream).toArray(String[]::new)).split("> hover ");
    }

    /**
     * Puts meta between "---" fences as front matter ahead of the body; an empty body still leaves
     * the closing fence line.
     */
    static String md(String meta, String body) {
        return "---\n" + meta + "\n---\n" + body;
    }

    /**
     * A fenced spotlight block naming the item, with nothing inside it.
     */
    static String spot(String item) {
        return "```spotlight " + item + "\n```\n";
    }

    @Test
    void hoverShowsTheManualAndBOpensTheEntryAtTheItem(@TempDir Path game, @TempDir Path dir) throws Exception {
        // All entries of manual t:m live under this prefix, with their text under en_us.
        String m = "assets/t/books/m/";
        Path pack = Host.pack(dir, m + "book.md", md("type: manual\nlookup: always", ""),
                m + "en_us/_index.md", md("title: A Manual Whose Title Is Far Too Long", ""),
                m + "en_us/a.md", md("title: A listed\nitems: minecraft:diamond, minecraft:paper minecraft:leather #t:x", ""),
                m + "en_us/b.md", md("title: B icon\nicon: minecraft:diamond", ""),
                m + "en_us/b2.md", md("title: B2 icon\nicon: minecraft:paper", ""),
                m + "en_us/b3.md", md("title: B3 icon\nicon: minecraft:leather", ""),
                m + "en_us/c.md", md("title: C recipe", "```recipe t:d\n```\n\n```recipe t:p\n```\n"),
                m + "en_us/d.md", md("title: D spotlit", "One.\n\n{page}\n\nTwo.\n\n{page}\n\nThree.\n\n" + spot("minecraft:diamond")),
                "data/t/tags/items/x.json", "{\"values\": [\"minecraft:diamond_pickaxe\"]}",
                "data/t/recipes/d.json", recipe("diamond"), "data/t/recipes/p.json", recipe("paper"));
        // look(1, 6) hovers slots 1 to 5, which the test reads as the five given items in order,
        // answered in out[1] to out[5].
        String[] out = hovers(game, List.of(Host.SAMPLE, pack), give("minecraft:iron_pickaxe", "minecraft:diamond",
                "minecraft:paper", "minecraft:leather", "minecraft:diamond_pickaxe"), look(1, 6));

        assertTrue(out[1].contains("[tooltip] [B] Miner's Guide\n") && out[1].contains("stone and ore"), out[1]);
        // Diamond is named by a's item list, by b's icon and by the spotlight on d's third page; d
        // answers and opens at "Three.", so a spotlight outranks an icon and a list, and B lands
        // on the page holding it.
        assertTrue(out[2].contains("[tooltip] [B] A Manual Whose Title…\n"), out[2]);
        assertTrue(out[2].contains(" Three.\n") && !out[2].contains("One."), out[2]);
        // Paper is in a's list, b2's icon and c's recipe block; c answers, so a recipe outranks an
        // icon and a list.
        assertTrue(out[3].contains(" C recipe\n"), out[3]);
        // Leather is only in a's list and b3's icon; the icon wins.
        assertTrue(out[4].contains(" B3 icon\n"), out[4]);
        // The diamond pickaxe is named nowhere directly and matches only through tag #t:x in a's
        // item list.
        assertTrue(out[5].contains(" A listed\n"), out[5]);
    }

    /**
     * Shapeless recipe JSON that turns a stick into minecraft:<result>; c's recipe blocks point at
     * t:d and t:p, which make diamond and paper.
     */
    static String recipe(String result) {
        return "{\"type\": \"minecraft:crafting_shapeless\", \"ingredients\": [{\"item\": \"minecraft:stick\"}],"
                + " \"result\": {\"item\": \"minecraft:" + result + "\"}}";
    }

    @Test
    void onlyCarriedOrAlwaysBooksAnswerAndNbtReferencesComeFirst(@TempDir Path game, @TempDir Path dir) throws Exception {
        String b = "assets/t/books/";
        Path pack = Host.pack(dir, b + "c/book.md", md("type: manual", ""), b + "c/en_us/_index.md", md("title: Carried", ""),
                b + "c/en_us/a.md", spot("minecraft:stick"),
                b + "al/book.md", md("type: manual\nlookup: Always", ""), b + "al/en_us/_index.md", md("title: Always", ""),
                b + "al/en_us/a.md", md("title: A plain", spot("minecraft:potion") + spot("minecraft:torch")),
                b + "al/en_us/b.md", md("title: B heal\nitems: minecraft:potion{Potion:\"minecraft:healing\"}, minecraft:compass{x:1b}", ""),
                b + "nv/book.md", md("type: manual\nlookup: never", ""), b + "nv/en_us/a.md", spot("minecraft:raw_iron"),
                b + "it/book.md", md("type: manual\nlookup_from: items", ""), b + "it/en_us/_index.md", md("title: Items", ""),
                b + "it/en_us/a.md", md("items: minecraft:smoker", spot("minecraft:furnace")),
                b + "it/en_us/b.md", md("lookup_from: all", spot("minecraft:blast_furnace")),
                b + "no/book.md", md("type: manual\nlookup_from: none", ""), b + "no/en_us/a.md", md("items: minecraft:campfire", ""));
        // Without the sample pack, the three books fill slots 0 to 2 and the items fill slots 3 to
        // 12; look(3, 13) hovers those items, then book t:c is given and slot 3, the stick, is
        // hovered again.
        String[] out = hovers(game, List.of(pack), give("gottschbooks:book{book:\"t:nv\"}", "gottschbooks:book{book:\"t:it\"}",
                "gottschbooks:book{book:\"t:no\"}", "minecraft:stick", "minecraft:torch", "minecraft:raw_iron",
                "minecraft:furnace", "minecraft:smoker", "minecraft:blast_furnace", "minecraft:campfire",
                "minecraft:potion{Potion:\"minecraft:healing\"}", "minecraft:potion{Potion:\"minecraft:swiftness\"}",
                "minecraft:compass"), look(3, 13), give("gottschbooks:book{book:\"t:c\"}"), look(3, 4));
        // One expected book title per hover, null where nothing answers. Stick: c is not carried
        // yet. Torch: al has lookup Always. Raw iron: nv says never, even while carried. Furnace:
        // it looks only at items fields, and a spotlight is not one. Smoker and blast furnace: it,
        // the second because entry b sets lookup_from all. Campfire: none. Both potions: al.
        // Compass: only compass{x:1b} is listed. The last stick: c, now carried.
        String[] answers = {null, "Always", null, null, "Items", "Items", null, "Always", "Always", null, "Carried"};
        for (int i = 0; i < answers.length; i++) {
            String part = out[i + 1];
            boolean answered = answers[i] != null;
            // For a null answer the searched text is "[tooltip] [B] null\n", which never appears,
            // so the same check covers both cases.
            assertEquals(answered, part.contains("[tooltip] [B] " + answers[i] + "\n"), part);
            // When nothing answers, B leaves the inventory screen open.
            assertEquals(!answered, part.contains("[screen] Inventory"), part);
        }
        // out[8] is the healing potion, which b lists with its NBT, so b wins over a's plain
        // potion spotlight; out[9], the swiftness potion, matches only the plain spotlight in a.
        assertTrue(out[8].contains(" B heal\n") && out[9].contains(" A plain\n"), out[8] + out[9]);
    }

    @Test
    void noLookupInBooksOrChat(@TempDir Path game) throws Exception {
        // Slot 1's pickaxe is hovered and B is pressed twice: once while the book from slot 0 is
        // open and once after escape and "key t" open the chat.
        String out = Host.run(game, "give minecraft:iron_pickaxe", "use 0", "hover 1", "key b", "screen", "key escape",
                "key t", "hover 1", "key b", "screen");

        assertFalse(out.contains("[B]"), out);
        // "stone and ore" is text the pickaxe's guide entry shows, so its absence means B opened
        // nothing.
        assertFalse(out.contains("stone and ore"), out);
        assertTrue(out.contains("[screen] Chat"), out);
    }

    @Test
    void hintOffHidesTheLineButNotTheKeyAndIsKept(@TempDir Path game) throws Exception {
        // Both runs share the game directory, so the second run sees whatever the first stored.
        String first = Host.run(game, "/gottschbooks lookup hint off", "give minecraft:iron_pickaxe", "inventory", "hover 1",
                "key b", "screen");
        String again = Host.run(game, "/gottschbooks lookup hint", "give minecraft:iron_pickaxe", "inventory", "hover 1",
                "/gottschbooks lookup hint on", "inventory", "hover 1");

        String hidden = "[chat] The lookup line is hidden; hover over an item and press B to look it up\n";
        // With the hint off the "[B]" line is gone, yet B still opens the guide entry.
        assertTrue(first.contains(hidden) && !first.contains("[B]") && first.contains("stone and ore"), first);
        // The bare query prints exactly the hidden-state line, showing that the setting made in
        // the first run was kept.
        assertTrue(Host.after(again, "/gottschbooks lookup hint").equals(hidden), again);
        assertFalse(Host.after(again, "hover 1").contains("[B]"), again);
        assertTrue(again.contains("[chat] The lookup line shows on item tooltips\n"), again);
        // Only the last hover, made after "hint on", brings the line back.
        assertTrue(again.substring(again.lastIndexOf("> hover 1")).contains("[tooltip] [B] Miner's Guide\n"), again);
    }
}
