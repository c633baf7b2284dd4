package mod.gottsch.forge.gottschbooks.core.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Case-insensitive matching of search terms against book text. Matching uses
 * {@link String#regionMatches(boolean, int, String, int, int)}, so every index points into the
 * original text.
 */
public final class TextSearch {

    /** Where a term was found: the piece's index and the term's span in it. */
    public record Hit(int piece, int start, int end) {}

    private TextSearch() {}

    /** The distinct lowercase words of a query; empty for a blank one. */
    public static List<String> terms(final String query) {
        return query.isBlank() ? List.of()
                : Arrays.stream(query.strip().toLowerCase(Locale.ROOT).split("\\s+")).distinct().toList();
    }

    /** The plain text of paragraphs, headings, list items, table cells and illustration
     *  captions, fence bodies included. */
    public static List<String> pieces(final List<Block> blocks) {
        List<String> pieces = new ArrayList<>();
        for (Block block : blocks) {
            if (block instanceof Block.Paragraph p) {
                pieces.add(p.text().getString());
            } else if (block instanceof Block.Heading h) {
                pieces.add(h.text().getString());
            } else if (block instanceof Block.ListItem item) {
                pieces.add(item.text().getString());
            } else if (block instanceof Block.Illustration i && !i.caption().isEmpty()) {
                pieces.add(i.caption());
            } else if (block instanceof Block.Table t) {
                t.header().forEach(cell -> pieces.add(cell.text().getString()));
                t.rows().forEach(row -> row.forEach(cell -> pieces.add(cell.text().getString())));
            } else if (block instanceof Block.Fence f) {
                pieces.addAll(pieces(f.body()));
            }
        }
        pieces.removeIf(String::isEmpty);
        return pieces;
    }

    /** Whether every term is in the title or in some piece. */
    public static boolean matches(final String title, final List<String> pieces, final List<String> terms) {
        return !terms.isEmpty() && terms.stream().allMatch(term -> indexOf(title, term, 0) >= 0
                || pieces.stream().anyMatch(piece -> indexOf(piece, term, 0) >= 0));
    }

    /** Whether every term is in the title. */
    public static boolean inTitle(final String title, final List<String> terms) {
        return !terms.isEmpty() && terms.stream().allMatch(term -> indexOf(title, term, 0) >= 0);
    }

    /** How often the terms occur in the pieces, all together. */
    public static int count(final List<String> pieces, final List<String> terms) {
        int count = 0;
        for (String piece : pieces) {
            for (String term : terms) {
                for (int at = indexOf(piece, term, 0); at >= 0; at = indexOf(piece, term, at + term.length())) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The first piece holding a term, trying the terms in order. */
    public static Optional<Hit> first(final List<String> pieces, final List<String> terms) {
        for (String term : terms) {
            for (int p = 0; p < pieces.size(); p++) {
                int at = indexOf(pieces.get(p), term, 0);
                if (at >= 0) {
                    return Optional.of(new Hit(p, at, at + term.length()));
                }
            }
        }
        return Optional.empty();
    }

    /** The index of {@code term} in {@code text} at or after {@code from}, ignoring case; -1 when absent. */
    public static int indexOf(final String text, final String term, final int from) {
        for (int i = Math.max(0, from); i + term.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, term, 0, term.length())) {
                return i;
            }
        }
        return -1;
    }
}
