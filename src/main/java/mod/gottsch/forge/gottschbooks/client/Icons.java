package mod.gottsch.forge.gottschbooks.client;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mod.gottsch.forge.gottschbooks.GottschBooks;
import mod.gottsch.forge.gottschbooks.api.Illustrations;
import mod.gottsch.forge.gottschbooks.core.text.ItemReference;

import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side lookup for item and picture references.
 * An unresolvable reference returns empty instead of throwing.
 */
public final class Icons {
	/** References already warned about, so each one logs only once. */
	private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

	private Icons() {}

	/**
	 * Resolve a reference: a registry item, a typed picture, or an item with NBT
	 * data ({@code item:<ns>:<id>{...}}, which needs a command-syntax parser).
	 * Empty means the reference didn't resolve.
	 */
	public static Optional<ItemStack> stack(String reference) {
		return ItemReference.parse(reference).flatMap(Icons::stack);
	}

	/** Resolve a parsed reference, logging once why it failed if it did. */
	public static Optional<ItemStack> stack(ItemReference ref) {
		Resolved resolved = resolve(ref);
		if (resolved.why() != null)
			warn(ref, resolved.why());
		return resolved.stack();
	}

	/**
	 * A human-readable reason a reference won't draw, or empty if it will -
	 * the same judgement {@link #stack} reaches, returning the message its
	 * warning logs. Used by {@code /gottschbooks check}.
	 */
	public static Optional<String> problem(String reference) {
		// Applies the same rules as stack(ItemReference) but never logs, so a check can run
		// repeatedly without filling the log.
		Optional<ItemReference> ref = ItemReference.parse(reference);
		if (ref.isEmpty())
			return Optional.of("'" + reference + "' isn't an item or a picture (ns:id or scheme:ns:id)");
		Resolved resolved = resolve(ref.get());
		if (resolved.why() != null)
			return Optional.of("item '" + ref.get().text() + "': " + resolved.why());
		// No reason but no stack means the id itself names nothing.
		return resolved.stack().isPresent() ? Optional.empty()
				: Optional.of("no item or picture '" + ref.get().text() + "'");
	}

	private record Resolved(Optional<ItemStack> stack, @Nullable String why) {}

	/** Resolve a reference to an icon - and, when it fails, why. */
	private static Resolved resolve(ItemReference ref) {
		// Without NBT, every scheme, "item" included, resolves through Illustrations.
		if (ref.nbt().isEmpty())
			return new Resolved(Illustrations.get(ref.scheme(), ref.id()), null);
		if (!ref.scheme().equals("item"))
			// NBT is ignored on pictures; draw the picture alone
			return new Resolved(Illustrations.get(ref.scheme(), ref.id()),
					"NBT only works on item references; drawing it without");

		// parse "<id><nbt>" with the command item parser
		StringReader reader = new StringReader(ref.id() + ref.nbt());
		try {
			ItemParser.ItemResult result = ItemParser.m_235305_(BuiltInRegistries.f_257033_.m_255303_(), reader);
			// The parser stops after the NBT, so any leftover text is an error rather than being
			// ignored.
			if (reader.canRead())
				return new Resolved(Optional.empty(), "unexpected text after the NBT: '" + reader.getRemaining() + "'");
			ItemStack stack = new ItemStack(result.f_235328_().m_203334_());
			if (result.f_235329_() != null)
				stack.m_41751_(result.f_235329_());
			// An item that yields an empty stack counts as unresolved, even though no reason is
			// given.
			return new Resolved(Optional.of(stack).filter(s -> !s.m_41619_()), null);
		} catch (CommandSyntaxException e) {
			// The parser's syntax message becomes the reason that is logged or reported.
			return new Resolved(Optional.empty(), e.getMessage());
		}
	}

	private static void warn(ItemReference ref, String why) {
		if (WARNED.add(ref.text()))
			GottschBooks.LOGGER.warn("item '{}': {}", ref.text(), why);
	}
}
