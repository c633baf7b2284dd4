package mod.gottsch.forge.gottschbooks.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import mod.gottsch.forge.gottschbooks.core.ItemMatch;
import mod.gottsch.forge.gottschbooks.core.text.Block;
import mod.gottsch.forge.gottschbooks.core.text.BookText;
import mod.gottsch.forge.gottschbooks.core.text.ItemReference;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Checks a loaded book for mistakes an author would want to hear about: missing
 * files and textures, bad references, and links and fonts that lead nowhere.
 */
public final class BookCheck {
    private final LoadedBook book;
    private final Level level;
    /** Whether the book names any non-vanilla item; worked out once, on first use. */
    @Nullable
    private Boolean modded;
    /**
     * Problems are kept in the order they were found. The list is handed back as is, and is empty
     * when nothing is wrong.
     */
    private final List<Problem> problems = new ArrayList<>();
    /** Entries already warned about their icon. */
    private final Set<String> iconsTold = new HashSet<>();
    /** Whether each resource exists, cached for this check. */
    private final Map<ResourceLocation, Boolean> resources = new HashMap<>();

    /**
     * This is the file that problem() stamps onto each message. It is read when problem() is
     * called, so it must be set before each group of checks.
     */
    private String file;

    public record Problem(String file, String message) {}

    private BookCheck(LoadedBook book, Level level) {
        this.book = book;
        this.level = level;
    }

    /**
     * Each call uses a fresh checker, so caches, the icon-warning set and problems never carry
     * over between books.
     */
    public static List<Problem> check(LoadedBook book, Level level) {
        BookCheck check = new BookCheck(book, level);
        check.run();
        return check.problems;
    }

    private void run() {
        // The book-level checks below report against book.md.
        file = "assets/" + book.id().m_135827_() + "/books/" + book.id().m_135815_() + "/book.md";
        // a skin needs cover, page and ornament textures
        book.meta().get("skin").ifPresent(skin -> {
            ResourceLocation folder = ResourceLocation.m_135820_(skin);
            // A skin that doesn't parse is reported once and its textures are skipped.
            if (folder == null) {
                problem("skin '" + skin + "' isn't a resource location");
                return;
            }
            for (String art : List.of("cover", "page", "ornament")) {
                ResourceLocation texture = folder.m_266382_("/" + art + ".png");
                if (!exists(texture)) {
                    problem("skin '" + skin + "' has no " + art + ".png (assets/" + texture.m_135827_()
                            + "/" + texture.m_135815_() + ")");
                }
            }
        });
        // Pages are checked here for the book meta, and again for every entry text in entry().
        pages(book.meta());

        // lookup takes carried, always or never; anything else is read as carried
        book.meta().get("lookup").map(String::strip)
                .filter(value -> !List.of("carried", "always", "never").contains(value.toLowerCase(Locale.ROOT)))
                .ifPresent(value -> problem("lookup '" + value + "' isn't carried, always or never, "
                        + "so the manual answers item lookups only when carried"));
        // lookup_from takes all, items or none
        lookupFrom(book.meta());

        // A manual needs _index and a lore book needs text. Each kind only checks its own required
        // file.
        if (book.isManual()) {
            if (!book.entries().containsKey("_index")) {
                problem("manual has no _index.md, so its title is its id and it has no landing text");
            }
        } else if (!book.entries().containsKey("text")) {
            problem("lore book has no text.md; files: " + book.entries().keySet());
        }
        // the defined categories by name; entries naming an undefined one are listed
        // after the categories
        Set<String> categories = book.entries().keySet().stream()
                .filter(name -> name.startsWith("categories/"))
                .map(name -> name.substring("categories/".length()))
                .collect(Collectors.toSet());
        // Each entry is checked once per locale it has. A mistake present in two locales is
        // reported twice, under two file names.
        book.entries().forEach((entry, byLocale) -> byLocale.forEach((locale, text) -> {
            // problems name the file being checked
            file = "assets/" + book.id().m_135827_() + "/books/" + book.id().m_135815_()
                    + "/" + locale + "/" + entry + ".md";
            entry(entry, locale, text, categories);
        }));
    }

    private void entry(String entry, String locale, BookText text, Set<String> categories) {
        // Icons are checked for every entry, including _index and category pages.
        text.get("icon").flatMap(Icons::problem).ifPresent(why -> problem("icon: " + why));
        pages(text);
        // categories, advancements and item lookups only apply to manual entries
        if (book.isManual() && !entry.equals("_index") && !entry.startsWith("categories/")) {
            text.get("category").filter(slug -> !categories.contains(slug))
                    .ifPresent(slug -> problem("category '" + slug + "' has no categories/"
                            + slug + ".md, so the entry is listed after the categories"));
            // a bad advancement id never hides the entry
            text.get("advancement").filter(id -> ResourceLocation.m_135820_(id) == null)
                    .ifPresent(id -> problem("advancement '" + id + "' isn't a resource location, "
                            + "so the entry is never hidden"));
            text.get("items").ifPresent(this::items);
            lookupFrom(text);
            // lookup_from: items with no items: answers nothing
            if (text.get("lookup_from").map(value -> value.strip().equalsIgnoreCase("items"))
                    .orElse(false) && text.get("items").isEmpty()) {
                problem("lookup_from: items, but no items:, so the entry answers no item lookups "
                        + "(lookup_from: none says so plainly)");
            }
            vanillaIcon(entry, text);
        }
        blocks(text.blocks(), locale);
    }

    /**
     * lookup_from takes {@code all}, {@code items} or {@code none}; anything else is
     * taken as {@code all}.
     */
    private void lookupFrom(BookText text) {
        text.get("lookup_from").map(String::strip)
                .filter(value -> !List.of("all", "items", "none").contains(value.toLowerCase(Locale.ROOT)))
                .ifPresent(value -> problem("lookup_from '" + value + "' isn't all, items or none, "
                        + "so it is taken as all"));
    }

    /**
     * Warns when an entry's vanilla icon answers item lookups, in a book that also
     * names modded items, so that every such item in the game names this manual.
     */
    private void vanillaIcon(String entry, BookText text) {
        // Only a plain "item" reference with no NBT in the minecraft namespace counts as a vanilla
        // icon.
        Optional<ItemReference> icon = text.get("icon").flatMap(ItemReference::parse)
                .filter(ref -> ref.scheme().equals("item")
                        && ref.nbt().isEmpty()
                        && ref.id().m_135827_().equals("minecraft"));
        // the icon only answers lookups when lookup isn't never and lookup_from is all
        String from = ItemMatch.lookupFrom(text.get("lookup_from"), book.meta().get("lookup_from"));
        // A missing lookup value means the book answers lookups. Only "never" stops it.
        boolean answers = book.meta().get("lookup").map(value -> !value.strip().equalsIgnoreCase("never")).orElse(true)
                && !from.equals("items") && !from.equals("none");
        // iconsTold.add comes last, so an entry is only recorded when it is actually warned about.
        // Across its locales, each entry is warned at most once.
        if (icon.isEmpty() || !answers || !modded() || shows(text, icon.get().id()) || !iconsTold.add(entry)) {
            return;
        }
        ResourceLocation id = icon.get().id();
        problem("icon " + id + " answers item lookups, so every " + id.m_135815_() + " in the game names "
                + "this manual; if the icon is only for show, add lookup_from: items (the entry then "
                + "answers only for its items:)");
    }

    /** Whether an entry shows the item it is named by: a spotlight on it, a recipe
     * that makes it, or an items list that lists it. */
    private boolean shows(BookText text, ResourceLocation item) {
        if (shows(text.blocks(), item)) {
            return true;
        }
        // A tag token lists the item if any item in the tag has that id. An unknown tag lists
        // nothing.
        for (String token : text.get("items").map(ItemLookup::tokens).orElse(List.of())) {
            // a tag lists the item when any of its items is it
            boolean listed = token.startsWith("#")
                    ? ItemLookup.tag(token)
                            .map(items -> items.stream().anyMatch(i -> item.equals(BuiltInRegistries.f_257033_.m_7981_(i))))
                            .orElse(false)
                    // a token that doesn't parse lists nothing
                    : ItemReference.parse(token).map(ref -> ref.id().equals(item)).orElse(false);
            if (listed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only fences are searched, including nested fence bodies. Other blocks never show the item.
     */
    private boolean shows(List<Block> blocks, ResourceLocation item) {
        for (Block block : blocks) {
            if (block instanceof Block.Fence fence) {
                boolean shown = switch (fence.kind()) {
                    case "spotlight" -> ItemReference.parse(fence.argument())
                            .map(ref -> ref.id().equals(item)).orElse(false);
                    case "recipe" -> ItemLookup.recipeResult(fence.argument(), level)
                            .map(stack -> item.equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())))
                            .orElse(false);
                    default -> false;
                };
                if (shown || shows(fence.body(), item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether anything in the book names an item outside the minecraft namespace.
     * Read once, from the book's own text. */
    private boolean modded() {
        // Worked out lazily on the first call, then reused, across every locale. Tags are left
        // out. The icon, plain item tokens and nested spotlights count.
        if (modded == null) {
            modded = book.entries().values().stream().flatMap(byLocale -> byLocale.values().stream())
                    .anyMatch(text -> {
                        List<String> refs = new ArrayList<>();
                        text.get("icon").ifPresent(refs::add);
                        text.get("items").map(ItemLookup::tokens)
                                .ifPresent(tokens -> tokens.stream()
                                        .filter(token -> !token.startsWith("#")).forEach(refs::add));
                        spotlights(text.blocks(), refs);
                        return refs.stream().flatMap(ref -> ItemReference.parse(ref).stream())
                                .anyMatch(ref -> !ref.id().m_135827_().equals("minecraft"));
                    });
        }
        return modded;
    }

    /**
     * Spotlights inside nested fences are collected too.
     */
    private static void spotlights(List<Block> blocks, List<String> into) {
        for (Block block : blocks) {
            if (block instanceof Block.Fence fence) {
                if (fence.kind().equals("spotlight")) {
                    into.add(fence.argument());
                }
                spotlights(fence.body(), into);
            }
        }
    }

    /** Each item and tag of an items: line; a tag that matches nothing is a lookup
     * that can only ever come up empty. */
    private void items(String items) {
        // the same tokens the reader uses
        for (String token : ItemLookup.tokens(items)) {
            // A tag only needs to exist. Anything else must pass the same check as an icon.
            if (token.startsWith("#")) {
                if (ItemLookup.tag(token).isEmpty()) {
                    problem("items: no item tag '" + token + "'");
                }
            } else {
                Icons.problem(token).ifPresent(why -> problem("items: " + why));
            }
        }
    }

    // checks the text, icons, fences and tables of every block
    private void blocks(List<Block> blocks, String locale) {
        for (Block block : blocks) {
            if (block instanceof Block.Paragraph p) {
                text(p.text(), locale);
            } else if (block instanceof Block.Heading h) {
                text(h.text(), locale);
            } else if (block instanceof Block.ListItem item) {
                text(item.text(), locale);
            } else if (block instanceof Block.Illustration i) {
                Icons.problem(i.item().text()).ifPresent(this::problem);
            } else if (block instanceof Block.Fence f) {
                fence(f);
                blocks(f.body(), locale);
            } else if (block instanceof Block.Table t) {
                table(t, locale);
            } else if (block instanceof Block.PageBreak b) {
                // an empty style is a plain break
                if (!b.style().isEmpty() && !b.style().equals("single") && !b.style().equals("spread")) {
                    problem("{page:" + b.style() + "} isn't single or spread, so it only breaks the page");
                }
            }
        }
    }

    /** pages: takes single or spread. */
    private void pages(BookText text) {
        // A missing pages value is fine. A present one is stripped and compared ignoring case.
        text.get("pages")
                .filter(value -> !value.strip().equalsIgnoreCase("single") && !value.strip().equalsIgnoreCase("spread"))
                .ifPresent(value -> problem("pages '" + value + "' isn't single or spread, so the book shows two pages"));
    }

    /** The parser's own findings, then an empty table, icons that don't resolve and
     * icons placed too late in a cell to be drawn. */
    private void table(Block.Table table, String locale) {
        table.problems().forEach(why -> problem("table: " + why));
        // The header is added to a copy, so the table's own rows list is left untouched.
        List<List<Block.Table.Cell>> rows = new ArrayList<>(table.rows());
        rows.add(table.header());
        // A table with no cells at all also counts as empty, because allMatch on nothing is true.
        if (rows.stream().flatMap(Collection::stream).allMatch(Block.Table.Cell::isEmpty)) {
            problem("table has nothing in it");
        }
        for (List<Block.Table.Cell> row : rows) {
            for (Block.Table.Cell cell : row) {
                cell.icons().forEach(icon -> Icons.problem(icon.text()).ifPresent(why -> problem("table icon: " + why)));
                // only icons at the start of a cell are drawn; a later one stays text
                if (LATE_ICON.matcher(cell.text().getString()).find()) {
                    problem("table cell '" + cell.text().getString() + "': "
                            + "only icons at the start of a cell are drawn; this one shows as text");
                }
                text(cell.text(), locale);
            }
        }
    }

    /** An icon token ({@code ![..](namespace:path:}) anywhere in a cell's text. */
    private static final Pattern LATE_ICON =
            Pattern.compile("!\\[[^\\]]*]\\([a-z0-9_]+:[a-z0-9_.-]+:");

    /** Checks a fenced block's argument against what its kind needs; unknown kinds
     * are reported too. */
    private void fence(Block.Fence fence) {
        // The argument is stripped once, and every kind below checks the stripped form.
        String argument = fence.argument().strip();
        switch (fence.kind()) {
            case "spotlight" -> Icons.problem(argument).ifPresent(why -> problem("spotlight: " + why));
            case "recipe" -> {
                ResourceLocation id = ResourceLocation.m_135820_(argument);
                if (id == null) {
                    problem("recipe '" + argument + "' isn't a resource location");
                } else {
                    // the recipe comes from this level's recipe manager
                    level.m_7465_().m_44043_(id).ifPresentOrElse(recipe -> {
                        // The recipe exists, but RecipeView has nothing to draw for it.
                        if (RecipeView.of(recipe, level.m_9598_()).isEmpty()) {
                            problem("recipe '" + id + "' has no ingredients to show "
                                    + "(its ingredients are worked out in code)");
                        }
                    }, () -> problem("no recipe '" + id + "'"));
                }
            }
            case "image" -> {
                // the first word is the texture's full path
                String texture = argument.split("\\s+")[0];
                ResourceLocation id = ResourceLocation.m_135820_(texture);
                if (id == null || !exists(id)) {
                    problem("no image '" + texture + "' (the full path, such as mymod:textures/gui/map.png)");
                }
            }
            // only living entities can be drawn
            case "entity" -> {
                Optional<EntityType<?>> type = EntityType.m_20632_(argument);
                if (type.isEmpty()) {
                    problem("no mob '" + argument + "'");
                } else if (!(type.get().m_20615_(level) instanceof LivingEntity)) {
                    problem("'" + argument + "' isn't a mob; entity blocks draw living entities only");
                }
            }
            default -> {
                // A fence with no kind is never reported.
                if (!fence.kind().isEmpty() && !FENCES.contains(fence.kind())) {
                    problem("unknown block '```" + fence.kind() + "', shown as plain lines; the reader knows "
                            + FENCES);
                }
            }
        }
    }

    private static final Set<String> FENCES = Set.of("spotlight", "recipe", "image", "entity");

    /** Links and fonts can be missing without anyone noticing in-game: a dead link is
     * a click that does nothing, and a font with no .json renders its letters as boxes. */
    private void text(Component text, String locale) {
        // Returning empty makes the visit go on through every styled run, so each link and font is
        // seen.
        text.m_7451_((style, run) -> {
            link(style, locale);
            // a font with no definition file draws every one of its letters as a box
            if (!style.m_131192_().equals(Style.f_131100_)) {
                ResourceLocation font = style.m_131192_();
                // The font "mymod:runes" is looked up as "mymod:font/runes.json".
                if (!exists(font.m_247266_(path -> "font/" + path + ".json"))) {
                    problem("no font '" + font + "' (assets/" + font.m_135827_() + "/font/"
                            + font.m_135815_() + ".json); its text draws as boxes");
                }
            }
            return Optional.empty();
        }, Style.f_131099_);
    }

    private void link(Style style, String locale) {
        ClickEvent click = style.m_131182_();
        // Only page-change clicks whose value starts with "entry:" are checked. Other clicks pass
        // silently.
        if (click == null || click.m_130622_() != ClickEvent.Action.CHANGE_PAGE
                || !click.m_130623_().startsWith("entry:")) {
            return;
        }
        String target = click.m_130623_().substring("entry:".length());
        if (!book.isManual()) {
            problem("link to '" + target + "': links between entries only work in manuals");
            return;
        }
        // The split stops at two parts: "tools/pick#a#b" gives entry "tools/pick" and anchor
        // "a#b".
        String[] parts = target.split("#", 2);
        String entry = parts[0];
        // _index and category pages can't be link targets. The entry may exist in any locale.
        if (entry.equals("_index") || entry.startsWith("categories/")
                || !book.entries().containsKey(entry)) {
            problem("link to '" + target + "': no entry '" + entry + "'");
            return;
        }
        if (parts.length > 1) {
            String anchor = parts[1];
            // The anchor is only looked for in the link's own locale. If the entry lacks that
            // locale, the anchor counts as missing.
            boolean found = book.entry(entry, locale)
                    .map(text -> anchors(text.blocks()).contains(anchor)).orElse(false);
            if (!found) {
                problem("link to '" + target + "': entry '" + entry + "' has no heading {#" + anchor + "}");
            }
        }
    }

    /**
     * Headings inside fence bodies provide anchors too.
     */
    private static Set<String> anchors(List<Block> blocks) {
        Set<String> anchors = new HashSet<>();
        for (Block block : blocks) {
            if (block instanceof Block.Heading h && !h.anchor().isEmpty()) {
                anchors.add(h.anchor());
            } else if (block instanceof Block.Fence f) {
                anchors.addAll(anchors(f.body()));
            }
        }
        return anchors;
    }

    /** One resource lookup per resource per check. */
    private boolean exists(ResourceLocation resource) {
        // Each resource is looked up at most once per check. A repeated texture or font uses the
        // cached answer.
        return resources.computeIfAbsent(resource, id -> Minecraft.m_91087_().m_91098_()
                .m_213713_(id).isPresent());
    }

    /**
     * The problem takes the current value of file at the time of the call.
     */
    private void problem(String message) {
        problems.add(new Problem(file, message));
    }
}
