package mod.gottsch.forge.gottschbooks.core.text;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * One parsed block of book text. Inline markup is already a {@link Component}.
 */
public sealed interface Block
        permits Block.Paragraph, Block.Heading, Block.Ornament, Block.Illustration,
        Block.PageBreak, Block.ListItem, Block.Fence, Block.Table {

    /** A paragraph; {@code quote} is set for lines in a block quote. */
    record Paragraph(Component text, boolean quote) implements Block {}

    /**
     * level is the number of leading hashes, from 1 to 6. anchor is empty when the heading has no
     * trailing {#anchor}.
     */
    record Heading(int level, Component text, String anchor) implements Block {}

    record Ornament() implements Block {}

    /**
     * The caption is stripped and may be empty.
     */
    record Illustration(ItemReference item, String caption) implements Block {}

    /** {@code style} is the lowercased name from {@code {page: style}}, or empty. */
    record PageBreak(String style) implements Block {}

    /** A bulleted ({@code number == 0}) or numbered item. */
    record ListItem(int number, Component text) implements Block {}

    /** A fenced code block: {@code kind} and {@code argument} come from the opening fence
     *  line, and the body is parsed as book text of its own. */
    record Fence(String kind, String argument, List<Block> body) implements Block {}

    /**
     * A pipe table with a {@link Align} per column. {@code header} is empty when the title
     * row holds only empty cells. Every row is padded or cut to the column count, and each
     * row that had to be is described in {@code problems}.
     *
     * <p>A cell holds zero or more leading item icons followed by its text.
     */
    record Table(List<Block.Table.Align> align, List<Block.Table.Cell> header,
            List<List<Block.Table.Cell>> rows, List<String> problems)
            implements Block {

        /** A table column's alignment, read from the separator row's colons. */
        public enum Align { LEFT, CENTER, RIGHT }

        /**
         * A cell is empty only when it has no icons and its text has no visible characters. A
         * title row made only of such cells is dropped as the header.
         */
        public record Cell(List<ItemReference> icons, Component text) {
            public boolean isEmpty() {
                return icons.isEmpty() && text.getString().isEmpty();
            }
        }
    }
}
