package mod.gottsch.forge.gottschbooks.core.text;

import java.util.Arrays;

/**
 * Shares the width a table may take among its columns.
 */
public final class TableWidths {

    private TableWidths() {}

    /**
     * The natural widths when they fit in {@code available} with the gaps between columns; else
     * every column gets its minimum and the rest of the room is shared in proportion to how much
     * each column would grow; the minimums alone when even they don't fit.
     */
    public static int[] columns(final int[] natural, final int[] min, final int available, final int gap) {
        int room = available - gap * Math.max(0, natural.length - 1);
        if (Arrays.stream(natural).sum() <= room) {
            return natural.clone();
        }
        int spare = room - Arrays.stream(min).sum();
        if (spare <= 0) {
            return min.clone();
        }
        int[] widths = min.clone();
        long stretch = 0;
        for (int c = 0; c < widths.length; c++) {
            stretch += Math.max(0, natural[c] - min[c]);
        }
        for (int c = 0; c < widths.length; c++) {
            widths[c] += (int) (spare * Math.max(0, natural[c] - min[c]) / stretch);
        }
        return widths;
    }
}
