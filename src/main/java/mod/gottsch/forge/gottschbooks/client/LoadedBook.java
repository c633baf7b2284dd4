package mod.gottsch.forge.gottschbooks.client;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import mod.gottsch.forge.gottschbooks.core.text.BookText;

import net.minecraft.resources.ResourceLocation;

/**
 * A book as read off the resource path: its {@code book.md} meta and its entries, each by
 * entry name, then by locale.
 */
public record LoadedBook(ResourceLocation id, BookText meta, Map<String, Map<String, BookText>> entries) {
	/** The locale every entry falls back to. */
	private static final String FALLBACK = "en_us";
	private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("gottschbooks", "textures/gui/book");

	/** The entry in {@code locale}, else in en_us, else in its first locale by name; empty for an unknown name. */
	public Optional<BookText> entry(String name, String locale) {
		Map<String, BookText> locales = entries.getOrDefault(name, Map.of());
		if (locales.containsKey(locale))
			return Optional.of(locales.get(locale));
		if (locales.containsKey(FALLBACK))
			return Optional.of(locales.get(FALLBACK));
		return new TreeMap<>(locales).values().stream().findFirst();
	}

	/** Whether the meta says {@code type: manual}, in any case. */
	public boolean isManual() {
		return meta.get("type").filter(type -> type.strip().equalsIgnoreCase("manual")).isPresent();
	}

	/** The folder holding cover.png, page.png and ornament.png. */
	public ResourceLocation skin() {
		return meta.get("skin").map(ResourceLocation::m_135820_).orElse(DEFAULT_SKIN);
	}
}
