package mod.gottsch.forge.gottschbooks.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mod.gottsch.forge.gottschbooks.core.text.Block;
import mod.gottsch.forge.gottschbooks.core.text.BookText;
import mod.gottsch.forge.gottschbooks.core.text.Inline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A book read as a manual: a reserved index entry for the landing, {@link #CATEGORIES} entries for navigation, everything else an article.
 *
 * <p>Nothing here is required. A book of bare articles is still a manual: every article whose category names no declared category is listed under {@code ""}.
 */
public final class Manual {

	/** The reserved entry for the landing page: title and body. */
	public static final String INDEX = "_index";

	/** Entries under this prefix are categories, not articles. */
	public static final String CATEGORIES = "categories/";

	private final Component title;
	private final List<Block> landing;
	private final List<Category> categories;
	/**
	 * Insertion order is the sorted order from of(), and iteration keeps it.
	 */
	private final Map<String, Entry> entries;

	/** A category; its id is the suffix after {@code CATEGORIES}. */
	public record Category(String id, Component title, String icon, List<Block> description) {
	}

	/** An article. */
	public record Entry(String id, Component title, String category, String icon, Optional<ResourceLocation> advancement, BookText text) {

		/** Whether this article's advancement is unlocked; {@code true} for an article with none. */
		public boolean unlocked() {
			return advancement.map(Locks::has).orElse(true);
		}
	}

	private Manual(Component title, List<Block> landing, List<Category> categories, Map<String, Entry> entries) {
		this.title = title;
		this.landing = landing;
		this.categories = categories;
		this.entries = entries;
	}

	/**
	 * Reads {@code book}.
	 *
	 * <p>The title is whatever the index gives, else the book's id.
	 */
	public static Manual of(LoadedBook book, String locale) {
		// A book with no index entry takes its id as title and has an empty landing.
		var index = book.entry(INDEX, locale);
		var title = index.flatMap(text -> text.get("title")).map(Inline::parse).orElseGet(() -> Component.m_237113_(book.id().toString()));
		var landing = index.map(text -> text.blocks()).orElse(List.of());

		var categories = new ArrayList<Sortable<Category>>();
		var entries = new ArrayList<Sortable<Entry>>();
		for (var name : book.entries().keySet()) {
			if (name.equals(INDEX)) {
				continue;
			}
			// Every name in entries() must resolve for this locale, or orElseThrow throws
			// NoSuchElementException.
			var text = book.entry(name, locale).orElseThrow();
			var entryTitle = text.get("title").map(Inline::parse).orElseGet(() -> Component.m_237113_(name));
			// A missing or unparseable sort becomes MAX_VALUE, so those entries sort last, then by
			// title.
			var sort = text.get("sort").map(Manual::number).orElse(Integer.MAX_VALUE);
			if (name.startsWith(CATEGORIES)) {
				var id = name.substring(CATEGORIES.length());
				categories.add(new Sortable<>(sort, entryTitle.getString(),
						new Category(id, entryTitle, text.get("icon").orElse(""), text.blocks())));
			} else {
				entries.add(new Sortable<>(sort, entryTitle.getString(),
						new Entry(name, entryTitle, text.get("category").orElse(""),
								text.get("icon").orElse(""), text.get("advancement").map(ResourceLocation::m_135820_), text)));
			}
		}

		var all = new LinkedHashMap<String, Entry>();
		sorted(entries).forEach(entry -> all.put(entry.id(), entry));
		return new Manual(title, landing, sorted(categories), all);
	}

	public Component title() {
		return title;
	}

	/** The landing page; empty if the book has none. */
	public List<Block> landing() {
		return landing;
	}

	/** All categories, in order. */
	public List<Category> categories() {
		return categories;
	}

	/** An unlocked article, or {@code empty} — a locked article cannot be reached even by knowing its id. */
	public Optional<Entry> entry(String id) {
		return Optional.ofNullable(entries.get(id)).filter(Entry::unlocked);
	}

	/** Every article, locked or not, for building an index. */
	public Collection<Entry> allEntries() {
		return entries.values();
	}

	/** Articles under {@code category}, in order, locked excluded. {@code ""} gathers articles whose category names no declared category. */
	public List<Entry> entriesIn(String category) {
		var inCategory = new ArrayList<Entry>();
		for (var entry : entries.values()) {
			// An entry whose category matches no declared id falls into the bucket for "".
			var declared = categories.stream().anyMatch(c -> c.id().equals(entry.category()));
			var bucket = declared ? entry.category() : "";
			if (bucket.equals(category) && entry.unlocked()) {
				inCategory.add(entry);
			}
		}
		return inCategory;
	}

	private record Sortable<T>(int sort, String title, T value) {
	}

	private static <T> List<T> sorted(List<Sortable<T>> list) {
		// Ascending sort, then title. Ties in both keep input order, since sorting an ordered
		// stream is stable.
		return list.stream()
				.sorted(Comparator.comparingInt(Sortable<T>::sort).thenComparing(Sortable<T>::title))
				.map(Sortable<T>::value).toList();
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.strip());
		} catch (NumberFormatException e) {
			// Unparseable text sorts with the entries that have no sort at all.
			return Integer.MAX_VALUE;
		}
	}
}
