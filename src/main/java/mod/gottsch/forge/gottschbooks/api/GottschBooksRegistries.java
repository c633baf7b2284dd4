package mod.gottsch.forge.gottschbooks.api;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The registries GottschBooks adds.
 */
public final class GottschBooksRegistries {

	/** The book definitions, read from {@code data/<ns>/gottschbooks/book/<name>.json}. */
	public static final ResourceKey<Registry<BookDef>> BOOK =
			ResourceKey.m_135788_(new ResourceLocation("gottschbooks", "book"));

	private GottschBooksRegistries() {}
}
