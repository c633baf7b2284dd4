package mod.gottsch.forge.gottschbooks.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import mod.gottsch.forge.gottschbooks.core.text.Block;
import mod.gottsch.forge.gottschbooks.core.text.TextSearch;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * Search over what a manual's unlocked entries say.
 *
 * <p>Matching is shared through {@link TextSearch}. What stays here is what only the
 * screen has: titles that outrank hits, item names the prose never says, and fitting
 * the snippet to the width of the box that shows it.
 */
final class ManualSearch {

	private static final String ELLIPSIS = "…";

	/** One entry that matched; {@code snippet} is its first match drawn in context. */
	record Result(Manual.Entry entry, Optional<Component> snippet) {
	}

	/** An entry's searchable handles, titles separate so matches in them rank first. */
	record Indexed(Manual.Entry entry, String title, List<String> pieces) {
	}

	/**
	 * Filled once in the constructor. Entries unlocked later appear only in a new ManualSearch.
	 */
	private final List<Indexed> entries = new ArrayList<>();

	ManualSearch(Manual manual) {
		for (var entry : manual.allEntries()) {
			// Locked entries are never indexed, so they can neither match nor show a snippet.
			if (entry.unlocked()) {
				var pieces = new ArrayList<>(TextSearch.pieces(entry.text().blocks()));
				// Appended to pieces, so item names count toward the score and can supply the
				// snippet.
				itemNames(entry.text().blocks(), pieces);
				entries.add(new Indexed(entry, entry.title().getString(), pieces));
			}
		}
	}

	/**
	 * The names of the items shown in spotlights and illustrations, nested fences included.
	 */
	private static void itemNames(List<Block> blocks, List<String> names) {
		for (var block : blocks) {
			if (block instanceof Block.Fence f) {
				if (f.kind().equals("spotlight")) {
					Icons.stack(f.argument()).ifPresent(item -> names.add(item.m_41786_().getString()));
				}
				itemNames(f.body(), names);
			} else if (block instanceof Block.Illustration i) {
				Icons.stack(i.item()).ifPresent(item -> names.add(item.m_41786_().getString()));
			}
		}
	}

	/**
	 * Every match, titles first then most-mentioned. Each carries the snippet
	 * fitted to {@code width}, drawn in {@code font} so the truncation measures
	 * what will be painted.
	 */
	List<Result> find(String query, Font font, int width) {
		var terms = TextSearch.terms(query);
		var matches = new ArrayList<Scored>();
		for (var e : entries) {
			if (TextSearch.matches(e.title(), e.pieces(), terms)) {
				matches.add(new Scored(e, TextSearch.inTitle(e.title(), terms),
						TextSearch.count(e.pieces(), terms)));
			}
		}
		// a title outranks a paragraph; then the entry that mentions it more
		matches.sort(Comparator.comparing((Scored s) -> !s.title())
				.thenComparing(Scored::count, Comparator.reverseOrder()));

		var results = new ArrayList<Result>();
		for (var m : matches) {
			var pieces = m.indexed().pieces();
			// A match found only in the title has no hit in the pieces, so its snippet is empty.
			var snippet = TextSearch.first(pieces, terms)
					.map(hit -> snippet(pieces.get(hit.piece()), hit, font, width));
			results.add(new Result(m.indexed().entry(), snippet));
		}
		return results;
	}

	/**
	 * The hit in its sentence, the word bold, both ends cut to fit.
	 *
	 * <p>A third of the width is given to what comes before the hit.
	 */
	static Component snippet(String piece, TextSearch.Hit hit, Font font, int width) {
		var before = piece.substring(0, hit.start());
		var word = piece.substring(hit.start(), hit.end());
		var after = piece.substring(hit.end());

		var bold = Component.m_237113_(word).m_130940_(ChatFormatting.BOLD);
		int wordW = font.m_92852_(bold);
		// Example: width 300 and word 30 give room 90 for the text before the hit.
		int room = Math.max(0, (width - wordW) / 3);

		if (font.m_92895_(before) > room) {
			var tail = font.m_92837_(before, Math.max(0, room - font.m_92895_(ELLIPSIS)), true);
			// start after the first space, so the cut does not land mid-word
			int space = tail.indexOf(' ');
			// The text is cut only when the space is not the last character, so the tail never
			// becomes empty.
			if (space >= 0 && space < tail.length() - 1) {
				tail = tail.substring(space + 1);
			}
			before = ELLIPSIS + tail;
		}
		// Can go negative when the word alone overflows; the next line clamps it to 0 before
		// cutting.
		int afterRoom = width - font.m_92895_(before) - wordW;
		if (font.m_92895_(after) > afterRoom) {
			after = font.m_92834_(after, Math.max(0, afterRoom - font.m_92895_(ELLIPSIS))).stripTrailing() + ELLIPSIS;
		}
		return Component.m_237113_(before).m_7220_(bold).m_130946_(after);
	}
}
