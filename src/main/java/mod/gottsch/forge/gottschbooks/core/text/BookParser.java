package mod.gottsch.forge.gottschbooks.core.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Parses book markdown, deliberately not CommonMark.
 *
 * <p>Markup:
 * <ul>
 * <li>paragraphs are lines separated by blank lines; a line ending in two spaces breaks,
 *     and so does a line ending in a single {@code \};</li>
 * <li>{@code **bold**} {@code *italic*} and {@code ***bold italic***};</li>
 * <li>headings are {@code #} through {@code ######}, optionally ending in an
 *     {@code {#anchor}};</li>
 * <li>{@code ---} draws an ornament;</li>
 * <li>{@code ![caption](kind:namespace:path)} embeds an item illustration;</li>
 * <li>{@code <!-- page -->} or {@code {page}} forces a new page;</li>
 * <li>{@code -}, {@code *} or {@code +} make bullets; {@code 1.} or {@code 1)} makes
 *     numbered steps;</li>
 * <li>{@code > } marks a block quote;</li>
 * <li>a pipe table ({@code | a | b |} with a {@code |---|---|} separator, column
 *     alignment read from the colons) makes a data table. A row short or long of the
 *     column count degrades per {@link Block.Table Table}'s contract;</li>
 * <li>a line starting with {@code ```} opens a fenced block, closed by the next line
 *     starting with {@code ```}.</li>
 * </ul>
 *
 * <p>A leading {@code ---} fence carries {@code key: value} front matter.
 */
public final class BookParser {

    private static final Pattern FRONT_LINE = Pattern.compile("([A-Za-z0-9_-]+)\\s*:\\s*(.*)");
    /**
     * A line of three or more of the same mark, with spaces allowed between them, so "- - -" and
     * "* * *" both match.
     */
    private static final Pattern ORNAMENT = Pattern.compile("(-\\s*){3,}|(\\*\\s*){3,}|(_\\s*){3,}");
    /**
     * The lazy text group and the trailing #* drop closing hashes, so "## Title ##" gives level 2
     * and "Title". A line like "#Title" with no space is not a heading.
     */
    private static final Pattern HEADING = Pattern.compile("(#{1,6})\\s+(.*?)\\s*#*");
    private static final Pattern ANCHOR = Pattern.compile("(.*?)\\s*\\{#([a-z0-9_-]+)}");
    private static final Pattern ILLUSTRATION =
            Pattern.compile("!\\[(.*?)]\\(([a-z0-9_]+):([a-z0-9_.-]+:[a-z0-9_./-]+)(\\{.*})?\\)");
    private static final Pattern PAGE_BREAK = Pattern.compile("<!--\\s*page\\s*-->", Pattern.CASE_INSENSITIVE);
    /**
     * The style is letters only. "{page: Wide}" gives the style "wide".
     */
    private static final Pattern PAGE = Pattern.compile("\\{page(?::\\s*([A-Za-z]+))?\\s*}");
    private static final Pattern BULLET = Pattern.compile("[-*+]\\s+(.*)");
    private static final Pattern NUMBERED = Pattern.compile("(\\d{1,3})[.)]\\s+(.*)");
    /**
     * The kind takes only lowercase letters, digits and underscores. In "```Java" the kind matches
     * empty and "Java" becomes the argument.
     */
    private static final Pattern FENCE = Pattern.compile("```\\s*([a-z0-9_]*)\\s*(.*)");
    /**
     * Each cell needs at least one dash, and the outer bars are optional here. isTableStart also
     * demands a bar, so a bare "---" stays an ornament.
     */
    private static final Pattern TABLE_SEPARATOR = Pattern.compile("\\|?\\s*:?-+:?\\s*(\\|\\s*:?-+:?\\s*)*\\|?");
    private static final Pattern TABLE_ICON =
            Pattern.compile("!\\[.*?]\\(([a-z0-9_]+):([a-z0-9_.-]+:[a-z0-9_./-]+)(\\{.*?})?\\)\\s*");

    private BookParser() {}

    public static BookText parse(final String source) {
        // CRLF and lone CR become LF. The limit of -1 keeps trailing empty lines, and an empty
        // source gives one empty line.
        List<String> lines = List.of(source.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1));
        Map<String, String> front = new LinkedHashMap<>();
        int start = frontMatter(lines, front);
        return new BookText(Collections.unmodifiableMap(front),
                blocks(lines.subList(start, lines.size())));
    }

    private static List<Block> blocks(final List<String> lines) {
        List<Block> blocks = new ArrayList<>();
        Paragraphs para = new Paragraphs(blocks);
        for (int n = 0; n < lines.size(); n++) {
            String raw = lines.get(n);
            String line = raw.strip();
            // Fences are tested first, so lines inside a fence are never read as tables, headings
            // or breaks.
            Matcher fence = FENCE.matcher(line);
            if (fence.matches()) {
                para.end();
                // the body runs to the next line starting with ``` and parses as book
                // text of its own
                int close = n + 1;
                // An unclosed fence runs to the end of the text. The body can hold no ``` line,
                // because the first one closes the fence.
                for (; close < lines.size() && !lines.get(close).strip().startsWith("```"); close++) {}
                blocks.add(new Block.Fence(fence.group(1), fence.group(2).strip(),
                        blocks(lines.subList(n + 1, close))));
                // The loop's own increment then steps past the closing fence line.
                n = close;
            } else if (line.isEmpty()) {
                para.end();
            } else if (isTableStart(lines, n)) {
                para.end();
                int end = n + 2;
                // Body rows continue until a blank line or a line without an unescaped pipe. That
                // line is then parsed normally, which is why n is set to end - 1.
                while (end < lines.size() && !lines.get(end).isBlank() && hasPipe(lines.get(end))) {
                    end++;
                }
                blocks.add(table(lines.subList(n, end)));
                n = end - 1;
            } else if (PAGE.matcher(line).matches() || PAGE_BREAK.matcher(line).matches()) {
                para.end();
                // PAGE is matched again because the condition may have matched the comment form,
                // which carries no style.
                Matcher m = PAGE.matcher(line);
                blocks.add(new Block.PageBreak(m.matches() && m.group(1) != null
                        ? m.group(1).toLowerCase(Locale.ROOT) : ""));
            } else if (ORNAMENT.matcher(line).matches()) {
                para.end();
                blocks.add(new Block.Ornament());
            } else {
                Matcher heading = HEADING.matcher(line);
                if (heading.matches()) {
                    para.end();
                    String text = heading.group(2);
                    String anchor = "";
                    // An anchor is taken only when it ends the heading text.
                    Matcher a = ANCHOR.matcher(text);
                    if (a.matches()) {
                        text = a.group(1);
                        anchor = a.group(2);
                    }
                    blocks.add(new Block.Heading(heading.group(1).length(), Inline.parse(text), anchor));
                } else {
                    Matcher picture = ILLUSTRATION.matcher(line);
                    if (picture.matches()) {
                        para.end();
                        ItemReference item = new ItemReference(picture.group(2),
                                new ResourceLocation(picture.group(3)),
                                picture.group(4) == null ? "" : picture.group(4));
                        blocks.add(new Block.Illustration(item, picture.group(1).strip()));
                    } else if (line.startsWith(">")) {
                        // A bare ">" ends the quote, so two quotes split by it become two
                        // paragraphs.
                        String text = line.substring(1).strip();
                        if (text.isEmpty()) {
                            para.end();
                        } else {
                            para.add(withBreak(raw, text), Paragraphs.QUOTE);
                        }
                    } else {
                        Matcher bullet = BULLET.matcher(line);
                        Matcher numbered = NUMBERED.matcher(line);
                        if (bullet.matches()) {
                            para.end();
                            para.add(withBreak(raw, bullet.group(1)), 0);
                        } else if (numbered.matches()) {
                            para.end();
                            para.add(withBreak(raw, numbered.group(2)),
                                    Math.max(1, Integer.parseInt(numbered.group(1))));
                        } else {
                            // A plain line continues the current kind. A line straight after a
                            // list item or a quote joins that item or quote.
                            para.add(withBreak(raw, line), para.kind);
                        }
                    }
                }
            }
        }
        para.end();
        return List.copyOf(blocks);
    }

    /** Whether {@code line} holds a table-cell pipe — an unescaped pipe. */
    private static boolean hasPipe(final String line) {
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == '\\') {
                // The character after a backslash is skipped, so "a \| b" has no pipe.
                i++;
            } else if (line.charAt(i) == '|') {
                return true;
            }
        }
        return false;
    }

    /** A table is a pipe row directly followed by a matching separator row. */
    private static boolean isTableStart(final List<String> lines, final int n) {
        // The last line cannot start a table. The header and the separator must have equal cell
        // counts: "| a | b |" over "|---|:-:|" gives 2 and 2.
        if (n + 1 >= lines.size() || !hasPipe(lines.get(n))) {
            return false;
        }
        String separator = lines.get(n + 1).strip();
        return separator.indexOf('|') >= 0
                && TABLE_SEPARATOR.matcher(separator).matches()
                && cells(separator).size() == cells(lines.get(n)).size();
    }

    /** A header plus optional body rows; short and long rows are noted in the problems,
     *  never fatal. */
    private static Block.Table table(final List<String> lines) {
        // isTableStart already checked that the column count from the separator equals the
        // header's cell count.
        List<Block.Table.Align> align = cells(lines.get(1)).stream().map(BookParser::align).toList();
        List<String> problems = new ArrayList<>();
        List<Block.Table.Cell> header = row(lines.get(0), align.size());
        if (header.stream().allMatch(Block.Table.Cell::isEmpty)) {
            header = List.of();
        }
        List<List<Block.Table.Cell>> rows = new ArrayList<>();
        for (int i = 2; i < lines.size(); i++) {
            int count = cells(lines.get(i)).size();
            if (count != align.size()) {
                // Body rows are numbered from 1, so i = 2 is reported as "row 1".
                problems.add("row " + (i - 1) + " has " + count + " cells but the table has "
                        + align.size() + (count < align.size()
                        ? "; the missing ones are left empty" : "; the extra ones are left out"));
            }
            rows.add(row(lines.get(i), align.size()));
        }
        return new Block.Table(align, header, List.copyOf(rows), List.copyOf(problems));
    }

    /**
     * ":-:" is centre, "-:" is right, and ":-" or "-" is left.
     */
    private static Block.Table.Align align(final String separator) {
        boolean left = separator.startsWith(":");
        boolean right = separator.endsWith(":");
        return right && left ? Block.Table.Align.CENTER
                : right ? Block.Table.Align.RIGHT : Block.Table.Align.LEFT;
    }

    /** Parses one row into exactly {@code columns} cells, padding with empty cells or
     *  leaving extra ones out. */
    private static List<Block.Table.Cell> row(final String line, final int columns) {
        List<String> texts = cells(line);
        List<Block.Table.Cell> row = new ArrayList<>();
        for (int i = 0; i < columns; i++) {
            row.add(cell(i < texts.size() ? texts.get(i) : ""));
        }
        return List.copyOf(row);
    }

    /** Leading item icons, then the rest of the cell as inline markup. */
    private static Block.Table.Cell cell(final String text) {
        List<ItemReference> icons = new ArrayList<>();
        Matcher icon = TABLE_ICON.matcher(text);
        int at = 0;
        // Icons are taken only at the start of the cell and back to back. An icon after text stays
        // in the text.
        while (icon.region(at, text.length()).lookingAt()) {
            icons.add(new ItemReference(icon.group(1), new ResourceLocation(icon.group(2)),
                    icon.group(3) == null ? "" : icon.group(3)));
            at = icon.end();
        }
        return new Block.Table.Cell(List.copyOf(icons), Inline.parse(text.substring(at).strip()));
    }

    /** A row's cells: split at unescaped bars, with one leading and one trailing bar shed
     *  and each cell stripped. Backslash escapes such as {@code \|} are kept in the cell
     *  text for the inline parser. */
    static List<String> cells(final String line) {
        String row = line.strip();
        if (row.startsWith("|")) {
            row = row.substring(1);
        }
        // A trailing "\|" is an escaped bar and stays in the cell. A row of just "|" gives one
        // empty cell.
        if (row.endsWith("|") && !row.endsWith("\\|")) {
            row = row.substring(0, row.length() - 1);
        }
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        for (int i = 0; i < row.length(); i++) {
            char c = row.charAt(i);
            // A backslash at the very end has nothing to escape and is kept as a plain character.
            if (c == '\\' && i + 1 < row.length()) {
                cell.append(c).append(row.charAt(++i));
            } else if (c == '|') {
                cells.add(cell.toString().strip());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString().strip());
        return cells;
    }

    /** Consumes a leading {@code ---} fence into {@code front}, returning the index of the
     *  first body line. A fence that never closes is not front matter: nothing is
     *  consumed, so a plain leading ornament still means what it says. */
    private static int frontMatter(final List<String> lines, final Map<String, String> front) {
        if (lines.isEmpty() || !lines.get(0).strip().equals("---")) {
            return 0;
        }
        for (int n = 1; n < lines.size(); n++) {
            String line = lines.get(n).strip();
            if (line.equals("---")) {
                return n + 1;
            }
            Matcher m = FRONT_LINE.matcher(line);
            if (m.matches()) {
                // Lines that are not key: value pairs are ignored. Keys are lowercased, a repeated
                // key keeps the last value, and insertion order is kept.
                front.put(m.group(1).toLowerCase(Locale.ROOT), value(m.group(2)));
            }
        }
        // Values gathered from an unclosed fence are thrown away along with it.
        front.clear();
        return 0;
    }

    /** Unquotes a value; outside quotes a {@code #} after whitespace opens a comment. */
    private static String value(final String raw) {
        String value = raw.strip();
        // A quoted value keeps its inner text verbatim, so "\"a # b\"" gives "a # b".
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
                || value.startsWith("'") && value.endsWith("'"))) {
            return value.substring(1, value.length() - 1);
        }
        return FRONT_COMMENT.matcher(value).replaceFirst("").strip();
    }

    /**
     * The # must follow whitespace and be followed by whitespace or the end. "a # b" gives "a",
     * but "red #ff" and "#ff0000" are kept whole.
     */
    private static final Pattern FRONT_COMMENT = Pattern.compile("\\s+#(\\s.*)?$");

    /** Marks a forced line break in the accumulating text. */
    private static String withBreak(final String raw, final String text) {
        // A trailing "\\" is an escaped backslash, not a break. The two-space test reads raw
        // because text was stripped.
        if (text.endsWith("\\") && !text.endsWith("\\\\")) {
            return text.substring(0, text.length() - 1) + "\n";
        }
        return raw.endsWith("  ") ? text + "\n" : text;
    }

    /** Accumulates wrapped lines into paragraphs, quote blocks and list items; after a
     *  forced break the next line is appended without a joining space. */
    private static final class Paragraphs {
        /**
         * Kinds below 0 are a paragraph (-2) or a quote (-1). A kind of 0 or more is a list item
         * number, where 0 is a bullet.
         */
        static final int PARAGRAPH = -2;
        static final int QUOTE = -1;

        private final List<Block> blocks;
        private final StringBuilder text = new StringBuilder();
        private int kind = PARAGRAPH;

        Paragraphs(final List<Block> blocks) {
            this.blocks = blocks;
        }

        void add(final String line, final int as) {
            // A change of kind closes the current block before the new line starts one.
            if (!text.isEmpty() && as != kind) {
                end();
            }
            kind = as;
            // A newline left by a forced break stops the joining space from being added.
            if (!text.isEmpty() && text.charAt(text.length() - 1) != '\n') {
                text.append(' ');
            }
            text.append(line);
        }

        void end() {
            if (!text.isEmpty()) {
                // stripTrailing drops the newline that a forced break leaves on the last line.
                Component body = Inline.parse(text.toString().stripTrailing());
                blocks.add(kind >= 0
                        ? new Block.ListItem(kind, body)
                        : new Block.Paragraph(body, kind == QUOTE));
                text.setLength(0);
            }
            // Resetting the kind means the next plain line starts a fresh paragraph.
            kind = PARAGRAPH;
        }
    }
}
