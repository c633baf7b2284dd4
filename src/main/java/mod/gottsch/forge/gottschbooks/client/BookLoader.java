package mod.gottsch.forge.gottschbooks.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import mod.gottsch.forge.gottschbooks.GottschBooks;
import mod.gottsch.forge.gottschbooks.core.text.BookParser;
import mod.gottsch.forge.gottschbooks.core.text.BookText;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads books off the resource path and hands them to the screen.
 *
 * <p>A book is a folder: {@code books/<book>/book.md} carries its
 * metadata and every {@code books/<book>/<locale>/<entry>.md} carries an entry
 * in that locale.
 */
public class BookLoader extends SimplePreparableReloadListener<Map<ResourceLocation, LoadedBook>> {
	private static final String ROOT = "books";
	private static final String BOOK_FILE = "book.md";
	/**
	 * A locale folder name such as "en_us": two or three lowercase letters, an underscore, then
	 * two or three lowercase letters or digits.
	 */
	private static final Pattern LOCALE = Pattern.compile("[a-z]{2,3}_[a-z0-9]{2,3}");
	private static final BookText NO_META = new BookText(Map.of(), List.of());

	/** Hex colours written in the text - checked against the page for contrast. */
	private static final Pattern HEX_COLOUR = Pattern.compile("\\{#([0-9a-fA-F]{6})}");
	/** The book page the text is drawn on, as rgb. */
	static final int PAGE_COLOUR = 0xEADCB8;

	/**
	 * Replaced as a whole on each reload and never changed in place, so readers see either the old
	 * set of books or the new one.
	 */
	private static volatile Map<ResourceLocation, LoadedBook> books = Map.of();

	/** The book with this id, if anything on the resource stack defines it. */
	public static Optional<LoadedBook> get(ResourceLocation id) {
		return Optional.ofNullable(books.get(id));
	}

	/** Every loaded book, for {@code /gottschbooks check}. */
	public static Map<ResourceLocation, LoadedBook> all() {
		return books;
	}

	@Override
	protected Map<ResourceLocation, LoadedBook> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
		Map<ResourceLocation, BookText> metas = new HashMap<>();
		Map<ResourceLocation, Map<String, Map<String, BookText>>> entries = new HashMap<>();

		// Only .md files are listed; anything else under books/ is never seen.
		for (Map.Entry<ResourceLocation, Resource> file : manager.m_214159_(ROOT, rl -> rl.m_135815_().endsWith(".md")).entrySet()) {
			ResourceLocation location = file.getKey();
			// Path segments after "books/". For example, "books/guide/en_us/intro.md" gives
			// [guide, en_us, intro.md].
			List<String> parts = List.of(location.m_135815_().substring(ROOT.length() + 1).split("/"));
			int locale = -1;
			// Starts at 1 so the first folder is always part of the book id, and stops before the
			// file name. The first match wins, so a book id can span several folders and an entry
			// can sit in subfolders below the locale.
			for (int i = 1; i < parts.size() - 1 && locale < 0; i++) {
				if (LOCALE.matcher(parts.get(i)).matches())
					locale = i;
			}
			try {
				// book.md only counts as metadata when no locale folder lies above it; under a
				// locale it is read as an entry named "book".
				if (locale < 0 && parts.size() >= 2 && parts.get(parts.size() - 1).equals(BOOK_FILE)) {
					// books/<book>/book.md
					metas.put(bookId(location, parts.subList(0, parts.size() - 1)), read(location, file.getValue()));
				} else if (locale > 0) {
					// books/<book>/<locale>/<entry>.md
					String path = String.join("/", parts.subList(locale + 1, parts.size()));
					// Entry ids keep their subfolders. For example, "en_us/ch1/intro.md" gives the
					// entry "ch1/intro" in locale en_us.
					String entry = path.substring(0, path.length() - ".md".length());
					// Read before the book and entry are made, so a file that fails leaves no empty entry.
					BookText text = read(location, file.getValue());
					entries.computeIfAbsent(bookId(location, parts.subList(0, locale)), k -> new HashMap<>())
							.computeIfAbsent(entry, k -> new HashMap<>())
							.put(parts.get(locale), text);
				} else {
					// Reached for files directly in books/ and for files that have no locale
					// folder and aren't book.md.
					GottschBooks.LOGGER.warn("ignoring book file {}: expected books/<book>/book.md or books/<book>/<locale>/<entry>.md", location);
				}
			} catch (IOException | RuntimeException e) {
				// One bad file must not take the other books down with it.
				GottschBooks.LOGGER.error("couldn't read book file {}", location, e);
			}
		}

		Map<ResourceLocation, LoadedBook> loaded = new HashMap<>();
		// Only books with at least one entry are loaded. A missing book.md falls back to empty
		// metadata.
		entries.forEach((id, byEntry) ->
				loaded.put(id, new LoadedBook(id, metas.getOrDefault(id, NO_META), Map.copyOf(byEntry))));
		metas.keySet().stream().filter(id -> !entries.containsKey(id))
				.forEach(id -> GottschBooks.LOGGER.warn("book {} has a book.md but no text", id));
		return loaded;
	}

	@Override
	protected void m_5787_(Map<ResourceLocation, LoadedBook> prepared, ResourceManager manager, ProfilerFiller profiler) {
		// An immutable copy, published in a single write.
		books = Map.copyOf(prepared);
		GottschBooks.LOGGER.debug("loaded {} books", books.size());
	}

	private static ResourceLocation bookId(ResourceLocation file, List<String> path) {
		return new ResourceLocation(file.m_135827_(), String.join("/", path));
	}

	private static BookText read(ResourceLocation location, Resource resource) throws IOException {
		try (BufferedReader reader = resource.m_215508_()) {
			// Joining with "\n" turns CRLF files into LF. The final line ending is dropped.
			String source = reader.lines().collect(Collectors.joining("\n"));
			warnLowContrast(location, source);
			return BookParser.parse(source);
		}
	}

	/**
	 * Warn about {@code {#rrggbb}} colours that will be hard to read on the page,
	 * against the {@linkplain #PAGE_COLOUR page colour}.
	 *
	 * <p>The ratio is WCAG contrast; "3:1 or more" is the big-text threshold.
	 */
	private static void warnLowContrast(ResourceLocation location, String source) {
		Matcher m = HEX_COLOUR.matcher(source);
		while (m.find()) {
			int rgb = Integer.parseInt(m.group(1), 16);
			double ratio = contrast(rgb, PAGE_COLOUR);
			if (ratio < 3.0) {
				GottschBooks.LOGGER.warn("{}: colour #{} is hard to read on the page (contrast {}:1, aim for 3:1 or more)",
						location, m.group(1), String.format(Locale.ROOT, "%.1f", ratio));
			}
		}
	}

	/** WCAG contrast ratio (1..21) between two {@code 0xRRGGBB} colours. */
	static double contrast(int rgbA, int rgbB) {
		double la = luminance(rgbA);
		double lb = luminance(rgbB);
		// Ranges from 1 for identical colours to 21 for black against white. Black on PAGE_COLOUR
		// comes to about 15.4:1.
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int rgb) {
		// >> binds tighter than &, so this is (rgb >> 16) & 0xFF.
		double r = channel(rgb >> 16 & 0xFF);
		double g = channel(rgb >> 8 & 0xFF);
		double b = channel(rgb & 0xFF);
		return 0.2126 * r + 0.7152 * g + 0.0722 * b;
	}

	private static double channel(int component) {
		double v = component / 255.0;
		// sRGB gamma expansion of one 0..255 component to linear light.
		return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
	}
}
