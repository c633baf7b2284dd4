/*
 * Lays out a table for drawing. Each cell first becomes a list of icons plus one text component:
 * unresolved icons turn into tinted placeholder text, and header text is bolded. Across all rows
 * and the header, each column's natural one-line width and its narrowest unbreakable width are
 * measured, and TableWidths turns these into widths within the available space. Column x positions
 * follow from those widths and a fixed gap. Each row is then wrapped cell by cell to its column
 * width, and its height comes from its tallest cell.
 */
package mod.gottsch.forge.gottschbooks.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

import mod.gottsch.forge.gottschbooks.core.text.Block;
import mod.gottsch.forge.gottschbooks.core.text.ItemReference;
import mod.gottsch.forge.gottschbooks.core.text.TableWidths;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * A table laid out in full: the width and x position of each column, and each
 * row's cells with their icons and text wrapped to the column's width.
 */
record TableView(int[] widths, int[] xs, int width, List<Block.Table.Align> align,
        @Nullable TableView.Row header, List<TableView.Row> rows) {

    /** An icon is square, this many pixels across. */
    static final int ICON = 16;
    /** The stride an icon run advances per item. */
    static final int ICON_STEP = ICON + 2;
    /** The gap between a cell's icons and its text. */
    static final int ICON_GAP = 4;
    /**
     * Pixels between neighbouring columns, used both for the x positions and by TableWidths.
     */
    static final int COLUMN_GAP = 6;
    /**
     * Space above and below each row's content, so a row's height is its tallest cell plus twice
     * this.
     */
    static final int ROW_PAD = 2;

    record Row(List<Cell> cells, int height) {}

    /**
     * Beside tells whether the text sits to the right of the icons or below them. Each lineY entry
     * is a line's top, measured from the cell's top. BlockW is the width icons and text take
     * together, for alignment within the column.
     */
    record Cell(List<ItemStack> icons, boolean beside, List<FormattedCharSequence> lines,
            int[] lineY, int textW, int blockW) {
        int iconsW() {
            // The minus 2 drops the spacing after the last icon, so three icons take 18 * 3 - 2 =
            // 52 pixels.
            return this.icons.isEmpty() ? 0 : ICON_STEP * this.icons.size() - 2;
        }
    }

    private record Prepared(List<ItemStack> icons, Component text) {
        int iconsW() {
            return this.icons.isEmpty() ? 0 : ICON_STEP * this.icons.size() - 2;
        }
    }

    static TableView of(Block.Table table, Font font, int available, int lineH, int note,
            Function<FormattedCharSequence, int[]> overhang) {
        // The column count comes from the alignment list, and every row is read at each index
        // below it.
        int columns = table.align().size();
        List<Prepared> header = table.header().isEmpty() ? null
                : table.header().stream().map(cell -> prepare(cell, note, true)).toList();
        List<List<Prepared>> rows = table.rows().stream()
                .map(row -> row.stream().map(cell -> prepare(cell, note, false)).toList())
                .toList();

        // The natural width is the widest a column's cells want on one line. The minimum is the
        // narrowest it can get without splitting a word or an icon run.
        int[] natural = new int[columns], min = new int[columns];
        List<List<Prepared>> all = new ArrayList<>(rows);
        // The header joins the measuring so its bold text fits too.
        if (header != null) all.add(header);
        for (List<Prepared> row : all) {
            for (int c = 0; c < columns; c++) {
                Prepared cell = row.get(c);
                boolean text = !cell.text().getString().isEmpty();
                // For example, two icons and text 30 wide need 34 + 4 + 30 = 68 pixels.
                natural[c] = Math.max(natural[c], cell.iconsW()
                        + (text ? (cell.icons().isEmpty() ? 0 : ICON_GAP) + font.m_92852_(cell.text()) : 0));
                min[c] = Math.max(min[c], Math.max(cell.iconsW(), longestWord(font, cell.text())));
            }
        }
        int[] widths = TableWidths.columns(natural, min, available, COLUMN_GAP);

        int[] xs = new int[columns];
        // Widths of 40 and 60 give x positions 0 and 46.
        for (int c = 1; c < columns; c++) xs[c] = xs[c - 1] + widths[c - 1] + COLUMN_GAP;
        int width = columns == 0 ? 0 : xs[columns - 1] + widths[columns - 1];

        return new TableView(widths, xs, width, table.align(),
                header == null ? null : row(header, widths, font, lineH, overhang),
                rows.stream().map(row -> row(row, widths, font, lineH, overhang)).toList());
    }

    private static Prepared prepare(Block.Table.Cell cell, int note, boolean header) {
        List<ItemStack> icons = new ArrayList<>();
        MutableComponent text = Component.m_237119_();
        for (ItemReference icon : cell.icons()) {
            var stack = Icons.stack(icon);
            if (stack.isPresent()) {
                icons.add(stack.get());
                continue;
            }
            // An icon that cannot be resolved still shows, as text in the note colour ahead of the
            // cell's own text.
            text.m_7220_(Component.m_237113_("[item " + icon.text() + "?] ")
                    .m_130938_(style -> style.m_178520_(note)));
        }
        text.m_7220_(cell.text());
        // Bold is set on an empty parent so every appended part inherits it.
        return new Prepared(List.copyOf(icons), header
                ? Component.m_237119_().m_130940_(ChatFormatting.BOLD).m_7220_(text) : text);
    }

    private static Row row(List<Prepared> cells, int[] widths, Font font, int lineH,
            Function<FormattedCharSequence, int[]> overhang) {
        List<Cell> laid = new ArrayList<>();
        int height = 0;
        for (int c = 0; c < cells.size(); c++) {
            Cell cell = cell(cells.get(c), widths[c], font, lineH, overhang);
            laid.add(cell);
            int textBottom = cell.lines().isEmpty() ? 0 : cell.lineY()[cell.lines().size() - 1] + lineH;
            int iconBottom = cell.icons().isEmpty() ? 0 : ICON;
            height = Math.max(height, Math.max(textBottom, iconBottom));
        }
        return new Row(List.copyOf(laid), height + 2 * ROW_PAD);
    }

    private static Cell cell(Prepared cell, int width, Font font, int lineH,
            Function<FormattedCharSequence, int[]> overhang) {
        boolean hasText = !cell.text().getString().isEmpty();
        int iconsW = cell.iconsW();
        int beside = width - iconsW - ICON_GAP;
        // Text goes beside the icons only if the space after icons and gap fits its longest word.
        // Otherwise it wraps below them at the full width.
        boolean isBeside = !cell.icons().isEmpty() && hasText
                && beside >= Math.max(1, longestWord(font, cell.text()));

        List<FormattedCharSequence> lines = hasText
                ? font.m_92923_(cell.text(), Math.max(1, isBeside ? beside : width))
                : List.of();
        int[] lineY = new int[lines.size()];
        int y = 0, textW = 0;
        for (int i = 0; i < lines.size(); i++) {
            // The overhang gives extra space above (index 0) and below (index 1) a line. The line
            // moves down by the first, and the next line by both.
            int[] reach = overhang.apply(lines.get(i));
            lineY[i] = y + reach[0];
            y += lineH + reach[0] + reach[1];
            textW = Math.max(textW, font.m_92724_(lines.get(i)));
        }
        // Beside icons, the text block is centred on the 16-pixel icon: one 9-pixel line gives (16
        // - 9 + 2) / 2 = 4. Below icons, the text starts one icon step, 18 pixels, down.
        int shift = isBeside ? Math.max(0, (ICON - y + 2) / 2)
                : (cell.icons().isEmpty() ? 0 : ICON_STEP);
        for (int i = 0; i < lineY.length; i++) lineY[i] += shift;

        int blockW = isBeside ? iconsW + ICON_GAP + textW : Math.max(iconsW, textW);
        return new Cell(cell.icons(), isBeside, lines, lineY, textW, blockW);
    }

    private static int longestWord(Font font, Component text) {
        int[] widest = {0};
        text.m_7451_((style, run) -> {
            // Each styled run is split on spaces and measured in its own style, so bold words
            // count wider.
            for (String word : run.split(" ")) {
                widest[0] = Math.max(widest[0], font.m_92852_(FormattedText.m_130762_(word, style)));
            }
            return Optional.empty();
        }, Style.f_131099_);
        return widest[0];
    }

    static int offset(Block.Table.Align align, int extra) {
        return switch (align) {
            case LEFT -> 0;
            // Extra is the column's unused width; an odd amount rounds down, so 7 gives 3.
            case CENTER -> extra / 2;
            case RIGHT -> extra;
        };
    }
}
