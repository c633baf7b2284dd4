package mod.gottsch.forge.gottschbooks.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mod.gottsch.forge.gottschbooks.api.BookItem;
import mod.gottsch.forge.gottschbooks.api.Books;
import mod.gottsch.forge.gottschbooks.api.client.GottschBooksClient;
import mod.gottsch.forge.gottschbooks.core.ItemMatch;
import mod.gottsch.forge.gottschbooks.core.text.Block;
import mod.gottsch.forge.gottschbooks.core.text.ItemReference;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * "What manual explains this?" — hold a hotkey over an item in a screen and open the manual entry
 * that documents it.
 *
 * <p>Every manual entry is indexed by the items it spotlights, the results of the recipes it
 * shows, its icon, and the items it lists. A hit is offered only for unlocked entries of books
 * the player carries, or of books whose lookup is {@code always}.
 */
@Mod.EventBusSubscriber(modid = "gottschbooks", value = Dist.CLIENT)
public final class ItemLookup {

	/**
	 * Meta keys and values. Values are compared after strip and lowercasing in Locale.ROOT. Only
	 * always and never are ever tested, so an unknown lookup value behaves like carried.
	 */
	static final String LOOKUP = "lookup";
	static final String CARRIED = "carried";
	static final String ALWAYS = "always";
	static final String NEVER = "never";
	static final String ITEMS = "items";
	static final String LOOKUP_FROM = "lookup_from";
	static final String FROM_ALL = "all";
	/**
	 * Same string as ITEMS, but this one is a lookup_from value, not an entry key.
	 */
	static final String FROM_ITEMS = "items";
	static final String FROM_NONE = "none";

	/**
	 * Defaults to B. The GUI conflict context limits clashes to other keys bound for screens.
	 */
	public static final KeyMapping KEY = new KeyMapping(
			"key.gottschbooks.lookup",
			KeyConflictContext.GUI,
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_B,
			"key.categories.gottschbooks");

	/** How long after the tooltip drew the key still counts. */
	private static final long TOOLTIP_MILLIS = 250L;
	/** Floor for the hint line; never squeeze a tooltip thinner than this. */
	private static final int HINT_MIN_WIDTH = 150;

	/** How an item earned an entry in the index. Lower sorts first. */
	private enum Rank { SPOTLIGHT, RECIPE, ICON, LISTED }

	/** One documented appearance of one item. */
	record Hit(ResourceLocation book, Manual manual, Manual.Entry entry, Rank rank,
			@Nullable CompoundTag nbt) {

		/**
		 * True only for a non-null tag for which m_128456_ is false. Such hits sort ahead of plain
		 * ones in build.
		 */
		boolean specific() {
			return nbt != null && !nbt.m_128456_();
		}

		public @Nullable CompoundTag nbt() {
			return nbt;
		}
	}

	/** An item some page documents, plus the tag a reference insists on, if any. */
	record Shown(Item item, @Nullable CompoundTag nbt) {

		public @Nullable CompoundTag nbt() {
			return nbt;
		}
	}

	/**
	 * Replaced as a whole on each rebuild, never edited in place.
	 */
	private static Map<Item, List<Hit>> index = Map.of();

	/** Inputs {@link #index} was built from; a change rebuilds it. */
	private static @Nullable Map<ResourceLocation, LoadedBook> indexedBooks;
	private static @Nullable String indexedLocale;
	/**
	 * Compared by reference, so any new Level object rebuilds the index, because recipe results
	 * depend on it.
	 */
	private static @Nullable Level indexedLevel;

	/** The last item hovered, so a keypress never needs a live one. */
	private static ItemStack tooltipStack = ItemStack.f_41583_;

	/**
	 * Written together with tooltipStack; a keypress reads both as a pair.
	 */
	private static long tooltipAt;

	private ItemLookup() {
	}

	/**
	 * The first unlocked entry documenting {@code stack} whose book {@code player} carries, or whose
	 * book always offers lookup. An entry that names a tag only matches a stack with that tag.
	 */
	public static Optional<Hit> find(ItemStack stack, Player player) {
		if (stack.m_41619_()) {
			return Optional.empty();
		}
		// The index is keyed by item alone; tags are checked per hit below.
		var hits = index().getOrDefault(stack.m_41720_(), List.of());
		if (hits.isEmpty()) {
			return Optional.empty();
		}
		var carried = carried(player.m_150109_());
		// Hits are already sorted, so findFirst returns the tagged or strongest hit that passes
		// all three filters.
		return hits.stream()
				.filter(hit -> ItemMatch.matches(hit.nbt(), stack.m_41783_()))
				.filter(hit -> hit.entry().unlocked())
				.filter(hit -> carried.contains(hit.book())
						|| lookup(hit.book()).equals(ALWAYS))
				.findFirst();
	}

	/** The lookup mode of {@code book}, {@code carried} unless its meta says otherwise. */
	private static String lookup(ResourceLocation book) {
		// Reads the meta through BookLoader on every call. A book it cannot find counts as
		// carried.
		return BookLoader.get(book)
				.flatMap(b -> b.meta().get(LOOKUP))
				.map(value -> value.strip().toLowerCase(Locale.ROOT))
				.orElse(CARRIED);
	}

	/** The ids of every book in {@code inventory}. */
	private static Set<ResourceLocation> carried(Inventory inventory) {
		var carried = new HashSet<ResourceLocation>();
		for (int slot = 0; slot < inventory.m_6643_(); slot++) {
			var stack = inventory.m_8020_(slot);
			// A BookItem names its own book; any other stack is asked through Books.getId. Slots
			// giving no id are skipped.
			var id = stack.m_41720_() instanceof BookItem book
					? book.bookId(stack)
					: Books.getId(stack);
			id.ifPresent(carried::add);
		}
		return carried;
	}

	/** Rebuilt whenever the books, the language or the level change. */
	private static Map<Item, List<Hit>> index() {
		var minecraft = Minecraft.m_91087_();
		var books = BookLoader.all();
		var locale = minecraft.m_91102_().m_264236_();
		// The books map is compared by identity. The cache holds only while BookLoader.all()
		// returns the same map object.
		if (books != indexedBooks || !locale.equals(indexedLocale) || minecraft.f_91073_ != indexedLevel) {
			indexedBooks = books;
			indexedLocale = locale;
			indexedLevel = minecraft.f_91073_;
			index = build(books.values(), locale, minecraft.f_91073_);
		}
		return index;
	}

	/**
	 * Builds the index from item to the entries that show it, entries naming a tag first, then by
	 * rank. Manuals whose lookup is {@code never} are left out.
	 *
	 * @param books   every loaded book
	 * @param level   for resolving recipes; {@code null} on the title screen
	 * @return the built index
	 */
	private static Map<Item, List<Hit>> build(Iterable<LoadedBook> books, String locale, @Nullable Level level) {
		var manuals = new ArrayList<LoadedBook>();
		books.forEach(book -> {
			// Only never excludes a manual, and a missing or unknown value
			// counts as carried.
			if (book.isManual() && !lookup(book.id()).equals(NEVER)) {
				manuals.add(book);
			}
		});
		// An item documented by several manuals needs a stable winner.
		manuals.sort(Comparator.comparing(book -> book.id().toString()));
		var built = new HashMap<Item, List<Hit>>();
		for (var book : manuals) {
			// Built with the current locale, so titles carried by hits follow the language.
			var manual = Manual.of(book, locale);
			for (var entry : manual.allEntries()) {
				// For none, the entry is skipped. For all, spotlights, recipes, the icon and the
				// items list are indexed. Any other value, items included, indexes only the items
				// list.
				var from = lookupFrom(book, entry);
				if (from.equals(FROM_NONE)) {
					continue;
				}
				// An item lives under one key per entry. The strongest reason to show it wins.
				var shown = new HashMap<Shown, Rank>();
				if (from.equals(FROM_ALL)) {
					// Spotlights and recipe results outrank the entry's icon, which outranks a listing.
					spotlightsAndRecipes(entry.text().blocks(), level, shown);
					// putIfAbsent keeps a stronger spotlight or recipe rank from being overwritten
					// by ICON.
					shown(entry.icon()).ifPresent(icon -> shown.putIfAbsent(icon, Rank.ICON));
				}
				// Applied for every lookup_from value that reaches here, not only all.
				entry.text().get(ITEMS).ifPresent(items -> listed(items)
						.forEach(icon -> shown.putIfAbsent(icon, Rank.LISTED)));
				// Air is never looked up.
				shown.keySet().removeIf(icon -> icon.item() == Items.f_41852_);
				shown.forEach((icon, rank) -> built.computeIfAbsent(icon.item(), i -> new ArrayList<>())
						.add(new Hit(book.id(), manual, entry, rank, icon.nbt())));
			}
		}
		// Within a rank the manuals have already come out in order.
		// Entries that name a tag come first, then the stronger rank.
		built.values().forEach(hits -> hits.sort(Comparator.comparing((Hit hit) -> !hit.specific()).thenComparing(Hit::rank)));
		return built;
	}

	/** Which of an entry's items are looked up: the entry's setting, else the book's. */
	static String lookupFrom(LoadedBook book, Manual.Entry entry) {
		return ItemMatch.lookupFrom(entry.text().get(LOOKUP_FROM), book.meta().get(LOOKUP_FROM));
	}

	/**
	 * The item a display reference names, with the tag the reference insisted on, if any.
	 */
	static Optional<Shown> shown(String reference) {
		// With no tag in the reference, nbt stays null whatever Icons put on the stack, so the hit
		// is not specific().
		return ItemReference.parse(reference).flatMap(ref -> Icons.stack(ref)
				.map(stack -> new Shown(stack.m_41720_(), ref.nbt().isEmpty() ? null : stack.m_41783_())));
	}

	/** Ranks the items spotlit and the recipe results shown in fences, nested fences included. */
	private static void spotlightsAndRecipes(List<Block> blocks, @Nullable Level level, Map<Shown, Rank> shown) {
		for (var block : blocks) {
			if (block instanceof Block.Fence fence) {
				if (fence.kind().equals("spotlight")) {
					// merge with better keeps the strongest rank when one item appears more than
					// once.
					shown(fence.argument()).ifPresent(icon -> shown.merge(icon, Rank.SPOTLIGHT, ItemLookup::better));
				} else if (fence.kind().equals("recipe") && level != null) {
					recipeResult(fence.argument(), level)
							.ifPresent(stack -> shown.merge(new Shown(stack.m_41720_(), null), Rank.RECIPE, ItemLookup::better));
				}
				// Every fence's body is searched, including spotlight and recipe fences.
				spotlightsAndRecipes(fence.body(), level, shown);
			}
		}
	}

	/** The stronger of two ranks. */
	private static Rank better(Rank a, Rank b) {
		// Ranks compare by declaration order, so the lower one wins; on a tie a is kept.
		return a.compareTo(b) <= 0 ? a : b;
	}

	/** What the recipe with id {@code argument} crafts, if the level knows it and it crafts something. */
	static Optional<ItemStack> recipeResult(String argument, Level level) {
		// m_135820_ gives null for an id it cannot parse, and that yields empty here.
		var id = ResourceLocation.m_135820_(argument.strip());
		if (id == null) {
			return Optional.empty();
		}
		return level.m_7465_().m_44043_(id)
				.map(recipe -> recipe.m_8043_(level.m_9598_()))
				.filter(stack -> !stack.m_41619_());
	}

	/** The tokens of an {@code items} list. */
	static List<String> tokens(String items) {
		return ItemReference.split(items);
	}

	/** The items a {@code #tag} token denotes, or nothing if the tag is unknown here. */
	static Optional<List<Item>> tag(String token) {
		// Precondition: token starts with '#'. Only that first character is dropped.
		var tag = ResourceLocation.m_135820_(token.substring(1));
		if (tag == null) {
			return Optional.empty();
		}
		// A tag unknown to this registry adds nothing to the listing.
		return BuiltInRegistries.f_257033_.m_203431_(TagKey.m_203882_(Registries.f_256913_, tag))
				.map(names -> names.m_203614_().map(Holder::m_203334_).toList());
	}

	/** What a listing names; a tag adds each of its items. */
	private static List<Shown> listed(String items) {
		var shown = new ArrayList<Shown>();
		for (var token : tokens(items)) {
			if (token.startsWith("#")) {
				// Each tag member is indexed with no tag of its own.
				tag(token).ifPresent(members -> members.forEach(item -> shown.add(new Shown(item, null))));
			} else {
				shown(token).ifPresent(shown::add);
			}
		}
		return shown;
	}

	/**
	 * Remembers the hovered item and, unless shift is held or the hint is switched off, extends the
	 * tooltip of a documented item with a hint line.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onGatherTooltip(RenderTooltipEvent.GatherComponents event) {
		// At HIGH priority, oneLine measures only the lines added before normal-priority listeners
		// add theirs.
		var minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ == null || !offersLookup(minecraft.f_91080_) || KEY.m_90862_()) {
			// While the key is held, leave the tooltip and the remembered item alone.
			return;
		}
		var stack = event.getItemStack();
		// Remembered even when the hint is off, so the key still works without a hint line.
		tooltipStack = stack;
		tooltipAt = Util.m_137550_();
		if (!Screen.m_96638_() && ClientConfig.LOOKUP_HINT.get()) {
			find(stack, minecraft.f_91074_).ifPresent(hit -> event.getTooltipElements().add(Either.left(
					oneLine(Component.m_237110_("gottschbooks.lookup.hint", KEY.m_90863_(), hit.manual().title())
							.m_130940_(ChatFormatting.GRAY), event, minecraft.f_91062_))));
		}
	}

	/**
	 * The hint cut with an ellipsis to the width of the tooltip's widest line, at least
	 * {@link #HINT_MIN_WIDTH} and at most the tooltip's maximum width.
	 */
	private static FormattedText oneLine(Component hint, RenderTooltipEvent.GatherComponents event, Font font) {
		int width = HINT_MIN_WIDTH;
		for (var element : event.getTooltipElements()) {
			// Only left elements have a width here; right elements count as 0.
			width = Math.max(width, element.left().map(font::m_92852_).orElse(0));
		}
		// A max width of 0 or less applies no cap. Example: widest line 120 gives 150; widest 200
		// with a max of 180 gives 180.
		if (event.getMaxWidth() > 0) { // Must not make it wider
			width = Math.min(width, event.getMaxWidth());
		}
		if (font.m_92852_(hint) <= width) {
			return hint;
		}
		var ellipsis = Component.m_237113_("…").m_130940_(ChatFormatting.GRAY);
		// Cut to width minus the ellipsis width, so the cut text plus the ellipsis still fits.
		return FormattedText.m_130773_(font.m_92854_(hint, width - font.m_92852_(ellipsis)), ellipsis);
	}

	/**
	 * Lookup is offered in any screen but books and chat.
	 */
	private static boolean offersLookup(@Nullable Screen screen) {
		// A null screen offers no lookup, so nothing happens outside screens.
		return screen != null && !(screen instanceof BookScreen) && !(screen instanceof ChatScreen);
	}

	/**
	 * Opens the entry for the item whose tooltip was shown just now, unless a text field is being typed in.
	 * The key is consumed only when an entry opens.
	 */
	@SubscribeEvent
	public static void onKeyPressed(ScreenEvent.KeyPressed.Post event) {
		var minecraft = Minecraft.m_91087_();
		var screen = event.getScreen();
		if (minecraft.f_91074_ == null || !offersLookup(screen) || !KEY.isActiveAndMatches(InputConstants.m_84827_(event.getKeyCode(), event.getScanCode()))) {
			return;
		}
		// The tooltip must have been drawn within the last 250 ms, so a stale hover never opens an
		// entry.
		if (Util.m_137550_() - tooltipAt > TOOLTIP_MILLIS || typing(screen)) {
			return;
		}
		find(tooltipStack, minecraft.f_91074_).ifPresent(hit -> {
			// The event is canceled only here; when nothing matches, other handlers still see the
			// key.
			GottschBooksClient.open(hit.book(), hit.entry().id(), tooltipStack.m_41777_());
			event.setCanceled(true);
		});
	}

	/** Never open a manual out from under what someone is writing. */
	private static boolean typing(Screen screen) {
		// Only the screen's direct children are checked; an EditBox nested inside another widget
		// is not seen.
		return screen.m_6702_().stream().anyMatch(child -> child instanceof EditBox box && (box.m_93696_() && box.m_94213_()));
	}
}
