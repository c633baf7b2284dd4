/*
 * Decodes one book definition from a datapack. Every field is optional: missing flags take the
 * defaults written in the codec, and a missing item stays empty. Two helpers combine the flags so
 * that a disabled book is never tracked or free.
 */
package mod.gottsch.forge.gottschbooks.api;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * A book as the datapack declares it.
 */
public record BookDef(
		boolean disabled,
		boolean trackReading,
		boolean giveOnFirstJoin,
		Optional<ResourceLocation> item,
		/** Whether a first-time player is told about the book on joining. */
		boolean announceOnFirstJoin
) {
	/**
	 * An empty object decodes to disabled false, track_reading true and the rest false or empty.
	 * That makes tracked() true and free() false.
	 */
	public static final Codec<BookDef> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.BOOL.optionalFieldOf("disabled", false).forGetter(BookDef::disabled),
			Codec.BOOL.optionalFieldOf("track_reading", true).forGetter(BookDef::trackReading),
			Codec.BOOL.optionalFieldOf("give_on_first_join", false).forGetter(BookDef::giveOnFirstJoin),
			ResourceLocation.f_135803_.optionalFieldOf("item").forGetter(BookDef::item),
			Codec.BOOL.optionalFieldOf("announce_on_first_join", false).forGetter(BookDef::announceOnFirstJoin)
	).apply(instance, BookDef::new));

	/** The four-field form: no announcement. */
	public BookDef(boolean disabled, boolean trackReading, boolean giveOnFirstJoin, Optional<ResourceLocation> item) {
		// Uses false for the announcement flag, matching the codec's default.
		this(disabled, trackReading, giveOnFirstJoin, item, false);
	}

	public boolean tracked() {
		return !disabled && trackReading;
	}

	public boolean free() {
		// For example, announce_on_first_join true with give_on_first_join false still counts as
		// free, unless disabled.
		return !disabled && (giveOnFirstJoin || announceOnFirstJoin);
	}
}
