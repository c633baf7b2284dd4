/*
 * Parses one markdown-like book text and checks its front matter and each kind of block the parser
 * makes: heading, styled paragraph, list items, table and fenced block.
 */
package mod.gottsch.forge.gottschbooks.core.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

class BookParserTest {

    /** Each styled run of a component. */
    private static List<Style> runs(Component text, List<String> words) {
        List<Style> styles = new ArrayList<>();
        // The callback gets each run's style and text; returning Optional.empty() lets the walk go
        // on to the next run.
        text.m_7451_((style, run) -> {
            styles.add(style);
            words.add(run);
            return Optional.empty();
        }, Style.f_131099_);
        return styles;
    }

    @Test
    void parsesABookText() {
        // Front matter sits between the --- lines: the key Sort is read back as sort, and # a
        // comment and the spaces before it are dropped from the title.
        BookText text = BookParser.parse(String.join("\n",
                "---", "title: Mining  # a comment", "Sort: 2", "---",
                "## Deep Down {#deep}",
                "Dig **hard**, {#ff0000}red{} and [see](entry:tools#pick).",
                "- one", "2) two",
                "| a | b |", "|:-:|--:|", "| 1 | 2 | 3 |",
                "```spotlight minecraft:stick", "inside", "```"));

        assertEquals(Optional.of("Mining"), text.get("title"));
        assertEquals(Optional.of("2"), text.get("sort"));
        List<Block> blocks = text.blocks();
        // Heading, paragraph, two list items, table and fence; the front matter makes no block.
        assertEquals(6, blocks.size());

        Block.Heading heading = (Block.Heading) blocks.get(0);
        assertEquals(2, heading.level());
        assertEquals("Deep Down", heading.text().getString());
        assertEquals("deep", heading.anchor());

        List<String> words = new ArrayList<>();
        List<Style> styles = runs(((Block.Paragraph) blocks.get(1)).text(), words);
        // A new run starts at each change of style: after the bold, at the {#ff0000} colour that
        // {} ends, and around the link text.
        assertEquals(List.of("Dig ", "hard", ", ", "red", " and ", "see", "."), words);
        assertTrue(styles.get(1).m_131154_());
        assertFalse(styles.get(2).m_131154_());
        assertEquals(0xFF0000, styles.get(3).m_131135_().getValue());
        ClickEvent link = styles.get(5).m_131182_();
        assertEquals(ClickEvent.Action.CHANGE_PAGE, link.m_130622_());
        assertEquals("entry:tools#pick", link.m_130623_());

        // A - bullet gives number 0; 2) keeps its number 2.
        assertEquals(0, ((Block.ListItem) blocks.get(2)).number());
        assertEquals("one", ((Block.ListItem) blocks.get(2)).text().getString());
        assertEquals(2, ((Block.ListItem) blocks.get(3)).number());

        Block.Table table = (Block.Table) blocks.get(4);
        assertEquals(List.of(Block.Table.Align.CENTER, Block.Table.Align.RIGHT), table.align());
        assertEquals("b", table.header().get(1).text().getString());
        assertEquals(2, table.rows().get(0).size());
        // Body rows count from 1; a row with more cells than the align row is cut to its 2 cells
        // and the cut is reported, not thrown.
        assertEquals(List.of("row 1 has 3 cells but the table has 2; the extra ones are left out"), table.problems());

        Block.Fence fence = (Block.Fence) blocks.get(5);
        // The fence's first line splits into kind and argument at the space, and its body is
        // parsed again into blocks.
        assertEquals("spotlight", fence.kind());
        assertEquals("minecraft:stick", fence.argument());
        assertEquals("inside", ((Block.Paragraph) fence.body().get(0)).text().getString());
    }
}
