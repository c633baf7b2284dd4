/*
 * Shows a book on screen as numbered pages. A book is either one lore text or a manual with a
 * contents page, search and cross-links between entries. Flow turns text blocks into a flat list
 * of Line records, each with a kind, a pixel height and a section number. paginate() cuts that
 * list into Pages by height and groups the pages into Views of one or two facing pages. Each
 * frame, drawing walks the current view and records item, link and text hit boxes, which clicks
 * and tooltips read back later. Navigation changes entry and re-paginates through show(), and a
 * static map remembers each book's last place across screens.
 */
package mod.gottsch.forge.gottschbooks.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import mod.gottsch.forge.gottschbooks.GottschBooks;
import mod.gottsch.forge.gottschbooks.core.ItemMatch;
import mod.gottsch.forge.gottschbooks.core.text.Block;
import mod.gottsch.forge.gottschbooks.core.text.BookText;
import mod.gottsch.forge.gottschbooks.core.text.TextSearch;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * One class serves both modes: manual is null for a lore book, and every manual-only path checks
 * isManual() or the manual field first.
 */
public class BookScreen extends Screen {

    /**
     * Side length of the square cover and page texture sheets; nineSlice and tile read all source
     * regions as parts of a TEX by TEX image.
     */
    private static final int TEX = 32;
    /**
     * Width of the fixed frame cut from the cover texture; it also insets the pages and the page
     * buttons from the book's edges.
     */
    private static final int COVER_BORDER = 8;
    private static final int PAGE_BORDER = 5;

    private static final int ORNAMENT_W = 21;
    private static final int ORNAMENT_H = 5;

    /**
     * Colours are ARGB; SLOT is a translucent dark fill drawn behind item slots in spotlights and
     * recipes.
     */
    private static final int INK = 0xFF3B2A1A;
    private static final int NOTE = 0xFF7A6650;
    private static final int LINK = 0xFF1E4FA0;
    private static final int SLOT = 0x30000000;

    /**
     * Vertical advance of one text line. It is the basis of most line heights, and styleAt uses
     * LINE_H - 1 as the clickable band of a text line.
     */
    private static final int LINE_H = 10;
    /**
     * Height of a link or entry row and side length of one recipe grid slot.
     */
    private static final int ROW_H = 18;
    private static final int LIST_GAP = 3;
    /**
     * Pixel size of one item icon. It is used for item hit boxes, the height of an ornament line
     * and the indent after a row icon.
     */
    private static final int ORNAMENT_SLOT = 16;

    private static final int MARGIN = 12;
    /**
     * Upper bounds on the book rectangle; on larger windows the book stays this size and is
     * centred.
     */
    private static final int MAX_BOOK_W = 520;
    private static final int MAX_BOOK_H = 340;
    /**
     * Key looked up in book and entry metadata to choose the page style; only the value ONE_PAGE
     * counts, matched after strip() and ignoring case.
     */
    static final String PAGES = "pages";
    /**
     * ONE_PAGE and TWO_PAGES are also the only page-break styles that Flow.style acts on; any
     * other style string leaves the width unchanged.
     */
    static final String ONE_PAGE = "single";
    static final String TWO_PAGES = "spread";
    /**
     * Book width from which two facing pages are shown; below it the book is single-page and
     * capped at 200 pixels wide.
     */
    private static final int MIN_SPREAD_W = 320;
    private static final int PAGE_PAD = 12;
    /**
     * Together with PAGE_PAD this is taken off the page height when paginate computes how many
     * pixels of lines fit on a page.
     */
    private static final int FOOTER = 18;
    private static final float TITLE_SCALE = 1.5F;
    /**
     * Wanted item scale for illustrations before snapping to whole screen pixels in the layout
     * pass.
     */
    private static final double ILLUSTRATION_TARGET = 1.5;
    /**
     * Value stored in entry while the search page shows; it holds the same characters as
     * NAV_SEARCH.
     */
    private static final String SEARCH = "\0search";
    private static final int SEARCH_BOX_H = 14;
    private static final int SEARCH_INSET_X = 4;
    private static final int SEARCH_INSET_Y = 3;
    /**
     * Static, so it is shared by every BookScreen. It is written when the screen is removed and
     * read by the manual constructor and remembered() to reopen a book where it was left.
     */
    private static final Map<ResourceLocation, Place> LAST_PLACE = new HashMap<>();

    private final ResourceLocation bookId;
    private final ItemStack icon;
    private final ResourceLocation cover;
    private final ResourceLocation page;
    private final ResourceLocation ornament;
    /**
     * Page style from the book's own metadata, used when the current entry gives none.
     */
    private final Optional<String> bookPages;

    private final Optional<Component> author;
    /**
     * Blocks of a lore book; empty for a manual.
     */
    private final List<Block> loreBlocks;

    @Nullable
    private final Manual manual;
    /**
     * Null means the contents page, SEARCH means the search page, and any other value is an entry
     * id.
     */
    @Nullable
    private String entry;
    /**
     * Places pushed before each navigation and popped by goBack. Entries pushed here store a view
     * index in section, and show() uses it as a view index again; LAST_PLACE stores a true section
     * count.
     */
    private final Deque<Place> history = new ArrayDeque<>();
    /**
     * Anchor to open at, used once by the next layout pass and then cleared.
     */
    @Nullable
    private String pendingAnchor;
    /**
     * Item whose page should open first; the next layout pass uses it after pendingAnchor and then
     * clears it.
     */
    @Nullable
    private ItemStack pendingItem;

    @Nullable
    private Screen parent;

    /**
     * Current search text; it is kept across layout passes so a rebuilt search box gets its text
     * back.
     */
    private String query = "";
    /**
     * Created on the first non-empty search and reused after that.
     */
    @Nullable
    private ManualSearch search;
    private List<ManualSearch.Result> results = List.of();
    @Nullable
    private EditBox searchBox;

    /**
     * Book rectangle and page measurements, all recomputed in the layout pass from the window size
     * and GUI scale.
     */
    private int bookX, bookY, bookW, bookH;
    private boolean spread;
    /**
     * textW is the wrap and draw width now in use; Flow.style, flow() and drawBook each switch it
     * between pageTextW and wideTextW.
     */
    private int pageW, pageH, textW, pageTextW, wideTextW;
    private float illustrationScale;
    /**
     * Scales for level-1 and level-2 headings, snapped like illustrationScale.
     */
    private float headingScale1, headingScale2;
    private int illustrationSize;
    /**
     * pages and views are rebuilt together by paginate; view indexes views, not pages.
     */
    private final List<Page> pages = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private int view;
    private PageButton back, forward;

    /**
     * Hit boxes from the last drawn frame. drawBook clears them, so clicks and tooltips always
     * test what was last drawn.
     */
    private final List<ItemHit> itemHits = new ArrayList<>();
    private final List<LinkHit> linkHits = new ArrayList<>();
    private final List<TextHit> textHits = new ArrayList<>();

    /**
     * Link targets for the navigation labels above the book. They begin with a NUL character, and
     * go() is given anything that does not match one of them.
     */
    private static final String NAV_BACK = "\0back";
    private static final String NAV_CONTENTS = "\0contents";
    private static final String NAV_SEARCH = "\0search";

    /**
     * Kinds of laid-out line; drawPage, lineText and paginate each switch on it.
     */
    private enum Kind { TEXT, BLANK, ORNAMENT, TITLE, ENTRY_TITLE, ILLUSTRATION, SPOTLIGHT, RECIPE, IMAGE, ENTITY, CATEGORY, LINK_ROW, BREAK, HEADING, TABLE_HEADER, TABLE_ROW, SEARCH_BOX }

    /**
     * A spot to return to: an entry (null for contents) and a number read as a view index or a
     * section, depending on who stored it.
     */
    private record Place(@Nullable String entry, int section) {}

    /**
     * Lines of one page and whether that page spans the whole book width.
     */
    private record Page(List<Line> lines, boolean wide) {}

    /**
     * A screen of pages: first page index, how many pages (0, 1 or 2), and whether the page fills
     * both halves.
     */
    private record View(int first, int count, boolean wide) {}

    /**
     * One laid-out unit with a fixed height. Only some fields matter for each kind; for example
     * table and row are used only by table kinds, and recipe only by RECIPE.
     */
    private static final class Line {
        final Kind kind;
        final int height;
        /**
         * Counts ornaments passed, which lets a place be restored after the page layout has
         * changed.
         */
        int section;
        boolean wide;
        /**
         * Extra pixels that must fit below this line on the same page, so a title or header is not
         * left alone at a page bottom.
         */
        int keep;

        FormattedCharSequence text;
        int color = INK;
        int indent;
        /**
         * Pixels the text is moved down to make room for tall glyphs above the normal line.
         */
        int lift;
        String bullet;

        /**
         * Defaults to ItemStack.f_41583_, which drawRow and drawEntryTitle test with m_41619_
         * before drawing an icon.
         */
        ItemStack item = ItemStack.f_41583_;
        Component label;
        String target;

        String anchor;
        float scale = 1F;
        boolean rule;
        RecipeView recipe;
        ImageView image;
        LivingEntity entity;
        TableView table;
        /**
         * Index into the table's rows, or -1 for the header row.
         */
        int row;

        Line(Kind kind, int height, int section) {
            this.kind = kind;
            this.height = height;
            this.section = section;
        }
    }

    /**
     * Builds the line list for one page sequence. It is an inner class because it wraps with the
     * outer textW and writes it back when a page break changes style, so later blocks wrap to the
     * new width.
     */
    private final class Flow {
        final List<Line> lines = new ArrayList<>();
        /**
         * Set from the entry's or book's page style when the Flow is created; page breaks with a
         * style change it.
         */
        boolean wide = wantsOnePage();
        int section;

        /**
         * Spacing state: a paragraph after text gets a blank line; a list item gets a full blank
         * after plain text and only LIST_GAP after another item.
         */
        boolean textBefore, listBefore;

        /**
         * Each line takes the Flow's current section and width mode, so later style or ornament
         * changes do not touch lines already added.
         */
        Line add(Kind kind, int height) {
            var line = new Line(kind, height, section);
            line.wide = wide;
            lines.add(line);
            return line;
        }

        void blank() {
            add(Kind.BLANK, LINE_H);
        }

        /**
         * Only the two known style strings switch mode; the width changes at once, so blocks after
         * a page break wrap to the new width.
         */
        void style(String style) {
            if (style.equals(ONE_PAGE) || style.equals(TWO_PAGES)) {
                wide = style.equals(ONE_PAGE);
                textW = wide ? wideTextW : pageTextW;
            }
        }

        void blocks(List<Block> blocks) {
            for (var block : blocks) block(block);
        }

        void block(Block block) {
            // An ornament starts a new section. Its keep of 20 stops it ending a page with nothing
            // after it, and it clears the spacing state so the next text gets no blank.
            if (block instanceof Block.Ornament) {
                section++;
                var line = add(Kind.ORNAMENT, ORNAMENT_SLOT);
                line.keep = 20;
                textBefore = listBefore = false;
                return;
            }
            // Quoted paragraphs are italic and drawn in NOTE colour; plain ones use INK.
            if (block instanceof Block.Paragraph p) {
                if (textBefore) blank();
                text(p.quote() ? Component.m_237119_().m_130940_(ChatFormatting.ITALIC).m_7220_(p.text()) : p.text(),
                        p.quote() ? NOTE : INK, null);
                textBefore = true;
                listBefore = false;
                return;
            }
            // Levels 1 and 2 become scaled HEADING lines. Level 3 and deeper become bold text at
            // normal size. The anchor goes on the first wrapped line, and keep on the last one
            // holds the following text with it.
            if (block instanceof Block.Heading h) {
                if (textBefore || listBefore) blank();
                var heading = h.level() <= 2
                        ? heading(h.text(), h.level() == 1 ? headingScale1 : headingScale2)
                        : text(Component.m_237119_().m_130940_(ChatFormatting.BOLD).m_7220_(h.text()), INK, null);
                if (!heading.isEmpty()) {
                    heading.get(0).anchor = h.anchor().isEmpty() ? null : h.anchor();
                    heading.get(heading.size() - 1).keep = 20;
                }
                textBefore = listBefore = false;
                return;
            }
            // Numbered items get a label such as "3." when number() is positive; all others get a
            // bullet. text() uses the label's width to indent the wrapped lines.
            if (block instanceof Block.ListItem item) {
                if (textBefore && !listBefore) blank();
                else if (listBefore) add(Kind.BLANK, LIST_GAP);
                text(item.text(), INK, item.number() > 0 ? item.number() + "." : "•");
                textBefore = true;
                listBefore = true;
                return;
            }
            // Height is PAGE_PAD/2 + illustrationSize + LIST_GAP + captionLines*LINE_H +
            // PAGE_PAD/2. With illustrationSize 24 and one caption line that is 6+24+3+10+6 = 49.
            // An unknown item gives a placeholder line instead.
            if (block instanceof Block.Illustration fig) {
                Icons.stack(fig.item()).ifPresentOrElse(stack -> {
                    var caption = Component.m_237113_(fig.caption().isEmpty() ? stack.m_41786_().getString() : fig.caption())
                            .m_130940_(ChatFormatting.ITALIC);
                    int captionLines = f_96547_.m_92923_(caption, textW).size();
                    var line = add(Kind.ILLUSTRATION, PAGE_PAD / 2 + illustrationSize + LIST_GAP + captionLines * LINE_H + PAGE_PAD / 2);
                    line.item = stack;
                    line.label = caption;
                    line.color = NOTE;
                }, () -> missing("item", fig.item().text()));
                return;
            }
            // The style is applied before the zero-height BREAK is added, so the BREAK carries the
            // new width mode that paginate gives the next page.
            if (block instanceof Block.PageBreak br) {
                style(br.style());
                add(Kind.BREAK, 0);
                textBefore = listBefore = false;
                return;
            }
            if (block instanceof Block.Fence f) fence(f);
            else if (block instanceof Block.Table t) table(t);
        }

        /**
         * The header's keep is the first row's height, so a header never ends a page without at
         * least one row below it; an empty table gets keep 0.
         */
        private void table(Block.Table t) {
            if (textBefore || listBefore) blank();
            var view = TableView.of(t, f_96547_, textW, LINE_H, NOTE, BookScreen.this::overhang);
            if (view.header() != null) {
                var head = add(Kind.TABLE_HEADER, view.header().height());
                head.table = view;
                head.row = -1;
                head.keep = view.rows().isEmpty() ? 0 : view.rows().get(0).height();
            }
            for (int r = 0; r < view.rows().size(); r++) {
                var row = add(Kind.TABLE_ROW, view.rows().get(r).height());
                row.table = view;
                row.row = r;
            }
            textBefore = true;
            listBefore = false;
        }

        /**
         * Each known kind adds at most one line, or a placeholder when its argument does not
         * resolve. An unknown kind adds nothing, but its body still flows.
         */
        private void fence(Block.Fence fence) {
            switch (fence.kind()) {
                case "spotlight" -> {
                    var stack = Icons.stack(fence.argument());
                    if (stack.isPresent()) {
                        var line = add(Kind.SPOTLIGHT, ORNAMENT_SLOT * 2 + PAGE_PAD);
                        line.item = stack.get();
                        line.keep = 20;
                    } else missing("item", fence.argument());
                }
                case "recipe" -> {
                    var recipe = BookScreen.this.recipe(fence.argument());
                    if (recipe.isPresent()) {
                        var view = recipe.get();
                        boolean under = !view.station().m_41619_() || view.note() != null;
                        // One extra row of height is kept for the station or note under the grid.
                        // A 3-row recipe with a station: (3+1)*18 + 10 = 82.
                        var line = add(Kind.RECIPE, (view.rows() + (under ? 1 : 0)) * ROW_H + LINE_H);
                        line.recipe = recipe.get();
                    } else missing("recipe", fence.argument());
                }
                case "image" -> {
                    var picture = image(fence.argument());
                    if (picture.isPresent()) {
                        var line = add(Kind.IMAGE, picture.get().h() + 8);
                        line.image = picture.get();
                    } else missing("image", fence.argument());
                }
                case "entity" -> {
                    var living = entity(fence.argument());
                    if (living.isPresent()) {
                        var line = add(Kind.ENTITY, 70);
                        line.entity = living.get();
                    } else missing("entity", fence.argument());
                }
            }
            // The body is laid out after the fence's own line. textBefore is set afterwards so
            // text after a non-empty body gets a blank line.
            textBefore = listBefore = false;
            blocks(fence.body());
            if (!fence.body().isEmpty()) textBefore = true;
        }

        /**
         * Logs the unresolved reference and also shows a bracketed note in the page, so the gap
         * can be seen in game.
         */
        private void missing(String what, String id) {
            GottschBooks.LOGGER.warn("book {}: no {} '{}'", bookId, what, id);
            text(Component.m_237113_("[" + what + " " + id + "?]"), NOTE, null);
        }

        /**
         * Wraps at textW/scale so scaled lines still fit. With textW 150 and scale 1.5 the wrap
         * width is 100. Each line is ceil(LINE_H*scale) tall (15 at 1.5), and the last is 4 taller
         * to hold the rule.
         */
        List<Line> heading(Component text, float scale) {
            var lines = new ArrayList<Line>();
            var wrapped = f_96547_.m_92923_(text, (int) (textW / scale));
            for (int i = 0; i < wrapped.size(); i++) {
                boolean last = i == wrapped.size() - 1;
                var line = add(Kind.HEADING, (int) Math.ceil(LINE_H * scale) + (last ? 4 : 0));
                line.text = wrapped.get(i);
                line.scale = scale;
                line.rule = last;
                lines.add(line);
            }
            return lines;
        }

        /**
         * The indent is the width of the bullet plus a space, and every wrapped line is indented
         * by it so continuation lines sit under the text. Only the first line draws the bullet.
         */
        List<Line> text(Component text, int color, @Nullable String bullet) {
            int indent = bullet == null ? 0 : f_96547_.m_92895_(bullet + " ");
            var lines = new ArrayList<Line>();
            for (var wrapped : f_96547_.m_92923_(text, textW - indent)) {
                int[] overhang = overhang(wrapped);
                var line = add(Kind.TEXT, LINE_H + overhang[0] + overhang[1]);
                line.lift = overhang[0];
                line.text = wrapped;
                line.color = color;
                line.indent = indent;
                if (lines.isEmpty()) line.bullet = bullet;
                lines.add(line);
            }
            return lines;
        }
    }

    // Extra pixels above and below a line needed by glyphs from non-default fonts.
    private int[] overhang(FormattedCharSequence wrapped) {
        // Starts at top 0 and bottom LINE_H - 2, so glyphs inside the normal band add nothing.
        // Only characters whose style names a non-default font are measured. The result is {pixels
        // above, pixels below}; a glyph reaching -3 and 10 gives {3, 2}.
        var extremes = new float[]{0, LINE_H - 2};
        wrapped.m_13731_((at, style, codepoint) -> {
            if (!style.m_131192_().equals(Style.f_131100_)) {
                var glyph = f_96547_.m_92863_(style.m_131192_()).m_95078_(codepoint);
                extremes[0] = Math.min(extremes[0], glyph.f_95207_);
                extremes[1] = Math.max(extremes[1], glyph.f_95208_);
            }
            return true;
        });
        return new int[]{(int) Math.ceil(-extremes[0]), (int) Math.ceil(extremes[1] - (LINE_H - 2))};
    }

    /**
     * texW and texH are the source size in the texture; w and h are the drawn size after fitting
     * to the text width.
     */
    private record ImageView(ResourceLocation texture, int texW, int texH, int w, int h) {}

    /**
     * Bounds are half-open, so neighbouring slots that touch never both match one point.
     */
    private record ItemHit(int x, int y, int size, ItemStack item) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + size && my >= y && my < y + size;
        }
    }

    private record LinkHit(int x, int y, int w, int h, String target) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Start of a drawn text line; styleAt uses it with a fixed LINE_H band to find the style under
     * the mouse.
     */
    private record TextHit(int x, int y, FormattedCharSequence text) {
    }

    /**
     * Lore book constructor. When no "title" metadata exists, a leading level-1 heading becomes
     * the screen title in loreTitle and is removed from the blocks here, so it is not shown twice.
     */
    public BookScreen(LoadedBook book, BookText text, ItemStack icon) {
        super(loreTitle(book, text));
        this.bookId = book.id();
        this.icon = icon;
        this.author = text.get("author").map(Component::m_237113_);
        // Copied so removing the heading does not change the list held by text.
        var blocks = new ArrayList<>(text.blocks());
        if (text.get("title").isEmpty() && !blocks.isEmpty()
                && blocks.get(0) instanceof Block.Heading h && h.level() == 1) {
            blocks.remove(0);
        }
        this.loreBlocks = blocks;
        this.manual = null;
        var skin = book.skin();
        this.cover = art(skin, "cover");
        this.page = art(skin, "page");
        this.ornament = art(skin, "ornament");
        this.bookPages = book.meta().get(PAGES);
    }

    /**
     * Manual constructor. A target reads as "entry#anchor"; an unknown entry leaves entry null and
     * opens the contents. Without a target, the last entry seen in this book is reopened if it
     * still exists.
     */
    public BookScreen(LoadedBook book, Manual manual, ItemStack icon, Optional<String> target) {
        super(manual.title());
        this.bookId = book.id();
        this.icon = icon;
        this.author = Optional.empty();
        this.loreBlocks = List.of();
        this.manual = manual;
        var skin = book.skin();
        this.cover = art(skin, "cover");
        this.page = art(skin, "page");
        this.ornament = art(skin, "ornament");
        this.bookPages = book.meta().get(PAGES);
        if (target.isPresent()) {
            var parts = target.get().split("#", 2);
            if (manual.entry(parts[0]).isPresent()) {
                this.entry = parts[0];
                this.pendingAnchor = parts.length > 1 ? parts[1] : null;
            }
        } else {
            var last = LAST_PLACE.get(bookId);
            if (last != null && last.entry() != null && manual.entry(last.entry()).isPresent()) this.entry = last.entry();
        }
    }

    /**
     * Sets the item to open at and the screen to return to on close; the item is only used by the
     * next layout pass.
     */
    public void showing(ItemStack item, @Nullable Screen parent) {
        this.pendingItem = item;
        this.parent = parent;
    }

    /**
     * Title order: "title" metadata, then a leading level-1 heading, then the book id.
     */
    private static Component loreTitle(LoadedBook book, BookText text) {
        var title = text.get("title").<Component>map(Component::m_237113_);
        if (title.isEmpty() && !text.blocks().isEmpty()
                && text.blocks().get(0) instanceof Block.Heading h && h.level() == 1) {
            title = Optional.of(h.text());
        }
        return title.orElseGet(() -> Component.m_237113_(book.id().toString()));
    }

    /**
     * Builds each art location by passing "/" + name + ".png" to m_266382_ on the skin location.
     */
    private static ResourceLocation art(ResourceLocation skin, String name) {
        return skin.m_266382_("/" + name + ".png");
    }

    private boolean isManual() {
        return manual != null;
    }

    /**
     * The current entry's page style overrides the book's. Only "single", after strip and ignoring
     * case, gives one wide page; any other value or none gives the two-page style.
     */
    private boolean wantsOnePage() {
        var style = (manual != null && entry != null)
                ? manual.entry(entry).flatMap(e -> e.text().get(PAGES))
                : Optional.<String>empty();
        return style.or(() -> bookPages)
                .map(s -> s.strip().equalsIgnoreCase(ONE_PAGE)).orElse(false);
    }

    @Override
    protected void m_7856_() {
        int section = pages.isEmpty() ? remembered() : currentSection();

        // With a 427-wide window: min(403, 520) = 403, which is at least 320, so two pages show. A
        // 300-wide window gives 276, which is single-page and then capped at 200.
        bookW = Math.min(f_96543_ - MARGIN * 2, MAX_BOOK_W);
        bookH = Math.min(f_96544_ - MARGIN * 2, MAX_BOOK_H);
        spread = bookW >= MIN_SPREAD_W;
        if (!spread) bookW = Math.min(bookW, 200);
        bookX = (f_96543_ - bookW) / 2;
        bookY = (f_96544_ - bookH) / 2;

        // Spread pages share the inner width less a 4-pixel gutter. A 403-wide book gives pageW
        // (403-16-4)/2 = 191, pageTextW 167 and wideTextW 403-16-24 = 363.
        pageW = spread ? (bookW - COVER_BORDER * 2 - 4) / 2 : bookW - COVER_BORDER * 2;
        pageH = bookH - COVER_BORDER * 2;
        pageTextW = pageW - PAGE_PAD * 2;
        wideTextW = spread ? (bookW - COVER_BORDER * 2 - PAGE_PAD * 2) : pageTextW;
        textW = pageTextW;
        var window = f_96541_.m_91268_();
        double guiScale = window.m_85449_();
        // Snap scales to whole screen pixels so scaled items and headings stay crisp.
        illustrationScale = (float) (Math.max(1, Math.round(ILLUSTRATION_TARGET * guiScale)) / guiScale);
        // At GUI scale 3, 1.5*3 rounds to 5, so the scale is 5/3 ≈ 1.667 and an illustration is
        // ceil(16*1.667) = 27 pixels.
        illustrationSize = (int) Math.ceil(16F * illustrationScale);

        // Level 1 aims at 1.5 and level 2 at 1.25 before snapping. At GUI scale 2, 1.25*2 = 2.5
        // rounds up to 3, so both headings end up at 1.5.
        headingScale1 = (float) (Math.max(1, Math.round(TITLE_SCALE * guiScale)) / guiScale);
        headingScale2 = (float) (Math.max(1, Math.round((TITLE_SCALE + 1F) / 2F * guiScale)) / guiScale);

        // Must follow the measurements above, since flow() and paginate() read textW, pageH and
        // the scales.
        paginate();

        // An anchor wins over an item, and an item wins over the saved section; each pending value
        // is cleared once used.
        if (pendingAnchor != null) {
            view = viewOf(pageOfAnchor(pendingAnchor));
            pendingAnchor = null;
        } else if (pendingItem != null) {
            view = viewOf(pageOfItem(pendingItem));
            pendingItem = null;
        } else {
            view = Math.min(viewOf(pageOfSection(section)), lastView());
        }

        // Buttons sit 16 pixels above the inner bottom of the cover, one at each side.
        int buttonY = bookY + bookH - COVER_BORDER - 16;
        back = m_142416_(new PageButton(bookX + COVER_BORDER + 6, buttonY, false, b -> turn(-1), true));
        forward = m_142416_(new PageButton(bookX + bookW - COVER_BORDER - 6 - 23, buttonY, true, b -> turn(1), true));

        // Manual books always get a search box. updateButtons keeps it hidden except on the first
        // view of the search page, and it starts with the saved query.
        if (isManual()) {
            searchBox = new PageEditBox(f_96547_, 0, 0, pageTextW, 11,
                    Component.m_237115_("gottschbooks.search"), INK);
            searchBox.m_94199_(64);
            searchBox.m_257771_(Component.m_237115_("gottschbooks.search.hint")
                    .m_130938_(s -> s.m_178520_(0x7A6650).m_131155_(true)));
            searchBox.m_94144_(query);
            searchBox.m_94151_(this::searched);
            m_142416_(searchBox);
        }
        updateButtons();

        // Reopening the layout while on the search page focuses the box again.
        if (SEARCH.equals(entry)) focusSearch();
    }

    /**
     * Returns a saved section only for the same book and, in a manual, for the entry now shown;
     * otherwise it returns 0.
     */
    private int remembered() {
        var last = LAST_PLACE.get(bookId);
        if (last == null || (isManual() && !Objects.equals(last.entry(), entry))) return 0;
        return last.section();
    }

    /**
     * Builds all lines for the current page. textW is reset first because a previous flow may have
     * left it changed by page-break styles.
     */
    private List<Line> flow() {
        textW = wantsOnePage() ? wideTextW : pageTextW;
        var flow = new Flow();

        if (!isManual()) {
            flow.add(Kind.TITLE, titleHeight(f_96539_, author.isPresent()));
            flow.blocks(loreBlocks);

        } else if (entry == null) {
            contents(flow);

        } else if (SEARCH.equals(entry)) {
            searchPage(flow);

        } else {
            // entry is only set to ids checked against the manual, or restored from places that
            // held such ids, so the lookup is expected to succeed.
            var current = manual.entry(entry).orElseThrow();
            var title = flow.add(Kind.ENTRY_TITLE, entryTitleHeight(current.title()));
            title.label = current.title();
            title.item = Icons.stack(current.icon()).orElse(ItemStack.f_41583_);
            var blocks = new ArrayList<>(current.text().blocks());
            // The ENTRY_TITLE line already shows the title, so a leading level-1 heading is
            // dropped.
            if (!blocks.isEmpty() && blocks.get(0) instanceof Block.Heading h && h.level() == 1) {
                blocks.remove(0);
            }
            flow.blocks(blocks);
        }
        return flow.lines;
    }

    /**
     * Contents layout: title, landing blocks, then each category that has entries, with its
     * header, description and entry rows, and finally entries whose category id is empty.
     */
    private void contents(Flow flow) {
        flow.add(Kind.TITLE, titleHeight(f_96539_, false));
        flow.blocks(manual.landing());
        for (var category : manual.categories()) {
            var members = manual.entriesIn(category.id());
            if (members.isEmpty()) continue;
            flow.blank();
            var head = flow.add(Kind.CATEGORY, MARGIN + 8);
            head.label = category.title();
            head.item = Icons.stack(category.icon()).orElse(ItemStack.f_41583_);
            // Keeps room for the first row below a category header.
            head.keep = PAGE_PAD + LIST_GAP + 3;
            // Cleared so the description or first row follows the header without a blank line.
            flow.textBefore = false;
            if (!category.description().isEmpty()) {
                flow.blocks(category.description());
                flow.textBefore = false;
            }
            members.forEach(e -> row(flow, e));
        }
        var loose = manual.entriesIn("");
        if (!loose.isEmpty()) {
            flow.blank();
            loose.forEach(e -> row(flow, e));
        }
    }

    /**
     * A LINK_ROW whose target is the entry id; drawRow registers it as a clickable area.
     */
    private Line row(Flow flow, Manual.Entry entry) {
        var row = flow.add(Kind.LINK_ROW, ROW_H);
        row.label = entry.title();
        row.item = Icons.stack(entry.icon()).orElse(ItemStack.f_41583_);
        row.target = entry.id();
        return row;
    }

    /**
     * The SEARCH_BOX line reserves 22 pixels where updateButtons places the edit box. A query with
     * no terms shows a prompt and clears results. Otherwise each result is a row plus an optional
     * snippet whose click event "entry:<id>" is handled in m_5561_.
     */
    private void searchPage(Flow flow) {
        flow.add(Kind.SEARCH_BOX, 22);
        if (TextSearch.terms(query).isEmpty()) {
            results = List.of();
            flow.text(Component.m_237115_("gottschbooks.search.prompt"), NOTE, null);
            return;
        }
        if (search == null) search = new ManualSearch(manual);
        results = search.find(query, f_96547_, textW);
        var summary = results.isEmpty()
                ? Component.m_237110_("gottschbooks.search.none", query.strip())
                : Component.m_237110_("gottschbooks.search.found", results.size());
        flow.text(summary, NOTE, null);
        for (var result : results) {
            flow.add(Kind.BLANK, LIST_GAP);
            var row = row(flow, result.entry());
            result.snippet().ifPresent(snippet -> {
                // Keeps the row on the same page as the first line of its snippet.
                row.keep = LINE_H;
                var open = new ClickEvent(ClickEvent.Action.CHANGE_PAGE, "entry:" + result.entry().id());
                flow.text(snippet.m_6881_().m_130938_(s -> s.m_131142_(open)), NOTE, null);
            });
        }
    }

    /**
     * An unparsable id or no loaded level gives no recipe, and Flow writes a placeholder instead.
     */
    private Optional<RecipeView> recipe(String argument) {
        var id = ResourceLocation.m_135820_(argument);
        if (id == null || f_96541_.f_91073_ == null) return Optional.empty();
        return f_96541_.f_91073_.m_7465_().m_44043_(id)
                .flatMap(r -> RecipeView.of(r, f_96541_.f_91073_.m_9598_()));
    }

    /**
     * Reads "texture [width height]". Without both numbers the source is taken as 256x256; if only
     * the width parses, the height stays 256. The drawn width is capped at textW with the aspect
     * kept: 400x200 at textW 167 gives 167x83.
     */
    private Optional<ImageView> image(String argument) {
        var parts = argument.strip().split("\\s+");
        var texture = ResourceLocation.m_135820_(parts[0]);
        if (texture == null || f_96541_.m_91098_().m_213713_(texture).isEmpty()) return Optional.empty();
        int texW = 256, texH = 256;
        if (parts.length >= 3) {
            try {
                texW = Integer.parseInt(parts[1]);
                texH = Integer.parseInt(parts[2]);
            } catch (NumberFormatException ignored) {
            }
        }
        int w = Math.min(textW, texW);
        return Optional.of(new ImageView(texture, texW, texH, w, Math.max(1, w * texH / Math.max(1, texW))));
    }

    /**
     * Creates the entity in the current level; types that are not living entities, or no level,
     * give empty.
     */
    private Optional<LivingEntity> entity(String argument) {
        if (f_96541_.f_91073_ == null) return Optional.empty();
        return EntityType.m_20632_(argument.strip())
                .map(type -> type.m_20615_(f_96541_.f_91073_))
                .filter(LivingEntity.class::isInstance).map(LivingEntity.class::cast);
    }

    /**
     * Cuts the flow into pages by height. With pageH 324, capacity is 324 - 12 - 18 = 294 pixels.
     * Then it groups pages into views.
     */
    private void paginate() {
        pages.clear();
        views.clear();
        int capacity = pageH - PAGE_PAD - FOOTER;
        var flow = flow();
        var page = new ArrayList<Line>();
        int used = 0;
        boolean wide = wantsOnePage();
        for (int i = 0; i < flow.size(); i++) {
            var line = flow.get(i);
            // A break closes the page under the old width mode; the break's own mode applies to
            // the pages that follow.
            if (line.kind == Kind.BREAK) {
                if (!page.isEmpty()) {
                    pages.add(new Page(page, wide));
                    page = new ArrayList<>();
                    used = 0;
                }
                wide = line.wide;
                continue;
            }
            // Blank and ornament lines are dropped at the top of a page, where they would only
            // waste space.
            if (page.isEmpty() && (line.kind == Kind.BLANK || line.kind == Kind.ORNAMENT)) continue;
            // A line must fit together with its keep. A line taller than capacity still goes alone
            // on an empty page, since overflow is only checked when the page already has lines.
            int needed = line.height + line.keep;
            // A kept line followed by a picture must fit on the page together with it.
            if (line.keep > 0 && (line.kind == Kind.TEXT || line.kind == Kind.HEADING)
                    && i + 1 < flow.size() && isPicture(flow.get(i + 1))) {
                // In this case the next picture's height and keep replace this line's keep, so a
                // caption or heading moves along with its picture.
                var next = flow.get(i + 1);
                needed = line.height + next.height + next.keep;
            }
            if (!page.isEmpty() && used + needed > capacity) {
                pages.add(new Page(page, wide));
                page = new ArrayList<>();
                used = 0;
                // Spacing that fell on a page boundary is dropped rather than starting the new
                // page.
                if (line.kind == Kind.BLANK || line.kind == Kind.ORNAMENT) continue;
            }
            // Repeat the table header at the top of a continued table.
            if (page.isEmpty() && line.kind == Kind.TABLE_ROW && line.row > 0 && line.table.header() != null) {
                // The repeated header is a new Line outside the flow, and its height counts toward
                // the page. Row 0 is excluded because its own header comes just before it.
                var head = new Line(Kind.TABLE_HEADER, line.table.header().height(), line.section);
                head.table = line.table;
                head.row = -1;
                page.add(head);
                used += head.height;
            }
            page.add(line);
            used += line.height;
        }
        if (!page.isEmpty()) pages.add(new Page(page, wide));

        // Two narrow pages pair in a spread; a wide page or a last odd page stands alone. Pages
        // [narrow, narrow, wide, narrow] give views (0,2), (2,1 wide), (3,1).
        for (int p = 0; p < pages.size(); ) {
            boolean alone = !spread
                    || pages.get(p).wide() || p + 1 >= pages.size() || pages.get(p + 1).wide();
            views.add(new View(p, alone ? 1 : 2, spread && pages.get(p).wide()));
            p += alone ? 1 : 2;
        }
        // An empty book still gets one view, so view indexes and views.get(0) stay valid.
        if (views.isEmpty()) views.add(new View(0, 0, false));
    }

    /**
     * Kinds that keep a preceding kept line on their page.
     */
    private static boolean isPicture(Line line) {
        return line.kind == Kind.SPOTLIGHT || line.kind == Kind.RECIPE || line.kind == Kind.IMAGE
                || line.kind == Kind.ENTITY || line.kind == Kind.TABLE_HEADER || line.kind == Kind.TABLE_ROW;
    }

    /**
     * Must match drawTitle: icon 32 + 4, title lines at 1.5 scale, author, then one line of space.
     * One title line with an author: 32+4+15+10+10 = 71.
     */
    private int titleHeight(Component title, boolean hasAuthor) {
        int titleLines = f_96547_.m_92923_(title, (int) (textW / TITLE_SCALE)).size();
        return ORNAMENT_SLOT * 2 + 4 + Math.round(titleLines * LINE_H * TITLE_SCALE)
                + (hasAuthor ? LINE_H : 0) + LINE_H;
    }

    /**
     * Never less than a row. One title line: max(18, 15) + 8 = 26.
     */
    private int entryTitleHeight(Component title) {
        int titleLines = f_96547_.m_92923_(title, (int) ((textW - ORNAMENT_SLOT - 4) / TITLE_SCALE)).size();
        return Math.max(ROW_H, Math.round(titleLines * LINE_H * TITLE_SCALE)) + 8;
    }

    /**
     * Returns the first view whose pages reach the given page. An empty view counts as one page,
     * and a page past the end gives the last view.
     */
    private int viewOf(int page) {
        for (int v = 0; v < views.size(); v++) {
            if (page < views.get(v).first() + Math.max(1, views.get(v).count())) return v;
        }
        return lastView();
    }

    private int lastView() {
        return Math.max(0, views.size() - 1);
    }

    /**
     * The first page with a TEXT line at or after the section. Pages without text lines are
     * skipped; 0 when nothing matches.
     */
    private int pageOfSection(int section) {
        for (int p = 0; p < pages.size(); p++) {
            for (var line : pages.get(p).lines()) {
                if (line.kind == Kind.TEXT && line.section >= section) return p;
            }
        }
        return 0;
    }

    /**
     * Page of the first line carrying the anchor, or 0 when none does.
     */
    private int pageOfAnchor(String anchor) {
        for (int p = 0; p < pages.size(); p++) {
            for (var line : pages.get(p).lines()) if (anchor.equals(line.anchor)) return p;
        }
        return 0;
    }

    // Prefers a spotlight with matching tags, then any spotlight of the item, then a recipe making it.
    private int pageOfItem(ItemStack item) {
        // Pass 0 also needs the shown stack to have tags that ItemMatch.matches accepts; later
        // passes skip that test. Lines of other kinds compare as ItemStack.f_41583_.
        for (int pass = 0; pass < 3; pass++) {
            var kind = pass < 2 ? Kind.SPOTLIGHT : Kind.RECIPE;
            for (int p = 0; p < pages.size(); p++) {
                for (var line : pages.get(p).lines()) {
                    var shown = line.kind != kind ? ItemStack.f_41583_
                            : (kind == Kind.SPOTLIGHT ? line.item : line.recipe.result());
                    boolean specific = pass > 0
                            || (shown.m_41782_() && ItemMatch.matches(shown.m_41783_(), item.m_41783_()));
                    if (shown.m_150930_(item.m_41720_()) && specific) return p;
                }
            }
        }
        return 0;
    }

    /**
     * Terms are tried in order: the first term found on any page decides, so later terms matter
     * only when earlier ones appear nowhere.
     */
    private int pageOfText(List<String> terms) {
        for (var term : terms) {
            for (int p = 0; p < pages.size(); p++) {
                for (var line : pages.get(p).lines()) {
                    if (TextSearch.indexOf(lineText(line), term, 0) >= 0) return p;
                }
            }
        }
        return 0;
    }

    /**
     * Plain text of a line for search matching; kinds without text give an empty string.
     */
    private static String lineText(Line line) {
        var text = new StringBuilder();
        switch (line.kind) {
            case TEXT, HEADING -> plain(line.text, text);
            case SPOTLIGHT -> text.append(line.item.m_41786_().getString());
            case ILLUSTRATION -> text.append(line.item.m_41786_().getString()).append(' ').append(line.label.getString());
            case TABLE_HEADER, TABLE_ROW -> {
                var row = line.row < 0 ? line.table.header() : line.table.rows().get(line.row);
                row.cells().forEach(cell -> cell.lines().forEach(seq -> plain(seq, text.append(' '))));
            }
            default -> {
            }
        }
        return text.toString();
    }

    private static void plain(FormattedCharSequence seq, StringBuilder into) {
        seq.m_13731_((at, style, codepoint) -> {
            into.appendCodePoint(codepoint);
            return true;
        });
    }

    /**
     * Section of the first TEXT line on the view's first page, or 0. This is the value saved on
     * close and reused after a resize.
     */
    private int currentSection() {
        int first = view < views.size() ? views.get(view).first() : 0;
        if (first >= pages.size()) return 0;
        for (var line : pages.get(first).lines()) if (line.kind == Kind.TEXT) return line.section;
        return 0;
    }

    /**
     * Clamped to the first and last view, so buttons and keys can never move past the ends.
     */
    private void turn(int by) {
        view = Math.max(0, Math.min(lastView(), view + by));
        updateButtons();
    }

    /**
     * Buttons hide at the ends. The search box shows only on the first view of the search page,
     * sized from that view's width. When hidden while focused it loses focus, so keys are no
     * longer sent to it.
     */
    private void updateButtons() {
        back.f_93624_ = view > 0;
        forward.f_93624_ = view < lastView();
        if (searchBox != null) {
            searchBox.f_93624_ = SEARCH.equals(entry) && view == 0;
            if (searchBox.f_93624_) {
                searchBox.m_252865_(bookX + COVER_BORDER + PAGE_PAD + SEARCH_INSET_X);
                searchBox.m_253211_(bookY + COVER_BORDER + PAGE_PAD + SEARCH_INSET_Y);
                searchBox.m_93674_((views.get(0).wide() ? wideTextW : pageTextW) - SEARCH_INSET_X * 2);
            } else if (m_7222_() == searchBox) {
                m_7522_(null);
            }
        }
    }

    /**
     * Leaving another page pushes its entry and view index. When already searching it only returns
     * to the first view. Either way it ends by focusing the box.
     */
    private void openSearch() {
        if (!isManual()) return;
        if (!SEARCH.equals(entry)) {
            history.push(new Place(entry, view));
            show(SEARCH, null, 0);
        } else if (view != 0) {
            view = 0;
            updateButtons();
        }
        focusSearch();
    }

    private void focusSearch() {
        if (searchBox != null && searchBox.f_93624_) m_7522_(searchBox);
    }

    /**
     * Called on every edit of the box: lays out results again and shows the first view.
     */
    private void searched(String text) {
        query = text;
        paginate();
        view = 0;
        updateButtons();
    }

    /**
     * A null target opens the contents. A target starting with "#" stays in the current entry. An
     * unknown entry does nothing and pushes no history. After a search, a plain entry link opens
     * at the first page containing a query term.
     */
    private void go(@Nullable String target) {
        if (!isManual()) return;
        String to = null;
        String anchor = null;
        if (target != null) {
            var parts = target.split("#", 2);
            to = parts[0].isEmpty() ? entry : parts[0];
            anchor = parts.length > 1 ? parts[1] : null;
            if (to == null || manual.entry(to).isEmpty()) return;
        }
        boolean fromSearch = SEARCH.equals(entry);
        history.push(new Place(entry, view));
        // -1 clamps to view 0 when no anchor is given.
        show(to, anchor, -1);
        if (fromSearch && anchor == null && to != null) {
            view = viewOf(pageOfText(TextSearch.terms(query)));
            updateButtons();
        }
    }

    /**
     * Restores the entry and the view index stored in the popped place.
     */
    private void goBack() {
        if (!history.isEmpty()) {
            var place = history.pop();
            show(place.entry(), null, place.section());
        }
    }

    /**
     * Central navigation step: sets the entry, repaginates, picks the anchor's view or the clamped
     * view, and plays a click sound.
     */
    private void show(@Nullable String to, @Nullable String anchor, int atView) {
        entry = to;
        paginate();
        view = anchor != null ? viewOf(pageOfAnchor(anchor)) : Math.max(0, Math.min(atView, lastView()));
        updateButtons();
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1F));
    }

    @Override
    public boolean m_5561_(@Nullable Style style) {
        if (style != null && style.m_131182_() != null
                && style.m_131182_().m_130622_() == ClickEvent.Action.CHANGE_PAGE
                && style.m_131182_().m_130623_().startsWith("entry:")) {
            go(style.m_131182_().m_130623_().substring("entry:".length()));
            return true;
        }
        return super.m_5561_(style);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (var hit : linkHits) {
                if (hit.contains(mouseX, mouseY)) {
                    switch (hit.target()) {
                        case NAV_BACK -> goBack();
                        case NAV_CONTENTS -> go(null);
                        case NAV_SEARCH -> openSearch();
                        default -> go(hit.target());
                    }
                    return true;
                }
            }
            var style = styleAt(mouseX, mouseY);
            if (style != null && style.m_131182_() != null && m_5561_(style)) return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Nullable
    private Style styleAt(double mouseX, double mouseY) {
        for (var hit : textHits) {
            // The band is LINE_H - 1 tall. The first hit whose band holds the mouse and whose text
            // reaches under it is used.
            if (mouseY >= hit.y() && mouseY < hit.y() + LINE_H - 1 && mouseX >= hit.x()) {
                var style = f_96547_.m_92865_().m_92338_(hit.text(), (int) mouseX - hit.x());
                if (style != null) return style;
            }
        }
        return null;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (searchBox != null && searchBox.f_93624_ && m_7222_() == searchBox && key != GLFW.GLFW_KEY_ESCAPE) {
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                if (!results.isEmpty()) go(results.get(0).entry().id());
            } else {
                searchBox.m_7933_(key, scanCode, modifiers);
            }
            return true;
        }
        // F together with the m_96637_ check opens search in a manual.
        if (key == GLFW.GLFW_KEY_F && m_96637_() && isManual()) {
            openSearch();
            return true;
        }
        // Page keys are taken even at the first or last view, where the hidden button does
        // nothing.
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_PAGE_UP) {
            if (back.f_93624_) back.m_5691_();
            return true;
        }
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_PAGE_DOWN) {
            if (forward.f_93624_) forward.m_5691_();
            return true;
        }
        // Backspace goes back only in a manual with history; otherwise it falls through to the
        // default handling.
        if (key == GLFW.GLFW_KEY_BACKSPACE && isManual() && !history.isEmpty()) {
            goBack();
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta > 0 && back.f_93624_) { back.m_5691_(); return true; }
        if (delta < 0 && forward.f_93624_) { forward.m_5691_(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        if (parent != null) f_96541_.m_91152_(parent);
        else super.m_7379_();
    }

    @Override
    public void m_7861_() {
        LAST_PLACE.put(bookId, new Place(entry, currentSection()));
        super.m_7861_();
    }

    /**
     * Redraws the cover and the current view and rebuilds every hit list. textW is set from the
     * view's mode so all draw helpers measure with the width the page was laid out in.
     */
    private void drawBook(GuiGraphics g, int mouseX, int mouseY) {
        itemHits.clear();
        linkHits.clear();
        textHits.clear();
        nineSlice(g, cover, bookX, bookY, bookW, bookH, COVER_BORDER);

        // views is never empty after paginate, and the index is clamped to the last view.
        var shown = views.get(Math.min(view, views.size() - 1));
        int slots = shown.wide() || !spread ? 1 : 2;
        // A wide view draws one page over the whole inner width.
        int w = shown.wide() ? bookW - COVER_BORDER * 2 : pageW;
        textW = shown.wide() ? wideTextW : pageTextW;
        for (int i = 0; i < slots; i++) {
            // The second page starts one page width plus the 4-pixel gutter to the right.
            int x = bookX + COVER_BORDER + i * (pageW + 4);
            int y = bookY + COVER_BORDER;
            nineSlice(g, page, x, y, w, pageH, PAGE_BORDER);
            if (slots == 2) gutterShadow(g, x, y, i == 0);
            // In a spread with only one page left, the right slot is drawn as an empty page.
            if (i < shown.count()) {
                int p = shown.first() + i;
                drawPage(g, pages.get(p).lines(), x + PAGE_PAD, y + PAGE_PAD, mouseX, mouseY);
                var number = String.valueOf(p + 1);
                g.m_280056_(f_96547_, number, x + (w - f_96547_.m_92895_(number)) / 2,
                        y + pageH - PAGE_PAD, NOTE, false);
            }
        }
        if (isManual()) drawNav(g, mouseX, mouseY);
    }

    /**
     * Labels sit 10 pixels above the book: Back on the left when there is history, and Contents
     * and Search aligned right, with Contents outermost.
     */
    private void drawNav(GuiGraphics g, int mouseX, int mouseY) {
        int y = bookY - 10;
        if (!history.isEmpty()) {
            navLabel(g, Component.m_237115_("gottschbooks.book.back"), bookX + 4, y, NAV_BACK, mouseX, mouseY);
        }
        int right = bookX + bookW - 4;
        if (entry != null) {
            var contents = Component.m_237115_("gottschbooks.book.contents");
            right -= f_96547_.m_92852_(contents);
            navLabel(g, contents, right, y, NAV_CONTENTS, mouseX, mouseY);
            right -= PAGE_PAD;
        }
        if (!SEARCH.equals(entry)) {
            var search = Component.m_237115_("gottschbooks.book.search");
            navLabel(g, search, right - f_96547_.m_92852_(search), y, NAV_SEARCH, mouseX, mouseY);
        }
    }

    /**
     * The hit box adds 2 pixels around the label and is registered while drawing, so clicks match
     * what is shown.
     */
    private void navLabel(GuiGraphics g, Component label, int x, int y, String target, int mouseX, int mouseY) {
        var hit = new LinkHit(x - 2, y - 1, f_96547_.m_92852_(label) + 4, LINE_H, target);
        linkHits.add(hit);
        boolean hover = hit.contains(mouseX, mouseY);
        g.m_280614_(f_96547_, hover ? label.m_6881_().m_130940_(ChatFormatting.UNDERLINE) : label,
                x, y, hover ? 0xFFFFFFA0 : 0xFFFFFFFF, true);
    }

    /**
     * Advances y by each line's height whatever the kind, so every height set in Flow must match
     * how much the draw helper for that kind uses.
     */
    private void drawPage(GuiGraphics g, List<Line> lines, int x, int y, int mouseX, int mouseY) {
        for (var line : lines) {
            switch (line.kind) {
                case TEXT -> {
                    int ty = y + line.lift;
                    if (line.bullet != null) g.m_280056_(f_96547_, line.bullet, x, ty, line.color, false);
                    drawText(g, line.text, x + line.indent, ty, line.color);
                    textHits.add(new TextHit(x + line.indent, ty, line.text));
                }
                case HEADING -> {
                    drawHeading(g, line, x, y);
                    if (line.rule) {
                        // The rule goes in the 4 extra pixels that heading() added to the last
                        // line.
                        g.m_280509_(x, y + line.height - 2, x + textW, y + line.height - 1, 0x607A6650);
                    }
                }
                case SPOTLIGHT -> drawSpotlight(g, line, x, y);
                case ILLUSTRATION -> drawIllustration(g, line, x, y);
                case TABLE_HEADER, TABLE_ROW -> drawTableRow(g, line, x, y);
                case ORNAMENT -> g.m_280163_(ornament, x + (textW - ORNAMENT_W) / 2, y + 5,
                        0, 0, ORNAMENT_W, ORNAMENT_H, ORNAMENT_W, ORNAMENT_H);
                case TITLE -> drawTitle(g, x, y);
                case ENTRY_TITLE -> drawEntryTitle(g, line, x, y);
                case RECIPE -> drawRecipe(g, line.recipe, x, y);
                case IMAGE -> drawImage(g, line.image, x, y);
                case ENTITY -> drawEntity(g, line.entity, x, y, line.height);
                case CATEGORY -> drawRow(g, line, x, y, true, mouseX, mouseY);
                case LINK_ROW -> drawRow(g, line, x, y, false, mouseX, mouseY);
                case SEARCH_BOX -> {
                    g.m_280509_(x, y, x + textW, y + SEARCH_BOX_H, 0x18000000);
                    g.m_280637_(x, y, textW, SEARCH_BOX_H, 0x807A6650);
                }
                case BLANK, BREAK -> {
                }
            }
            y += line.height;
        }
    }

    /**
     * Draws the line twice, the second time shifted right, to give scaled headings a faux bold.
     */
    private void drawHeading(GuiGraphics g, Line line, int x, int y) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(line.scale, line.scale, 1);
        g.m_280649_(f_96547_, line.text, 0, 0, INK, false);
        g.m_280168_().m_252880_(boldOffset(line.scale), 0, 0);
        g.m_280649_(f_96547_, line.text, 0, 0, INK, false);
        g.m_280168_().m_85849_();
    }

    // Offset for the second pass of faux bold, about half a glyph pixel on screen.
    private float boldOffset(float scale) {
        // At GUI scale 2 and scale 1, glyphPixel is 2 and the shift is 1/2. At GUI scale 3 and
        // scale 1.5, 4.5 rounds to 5 and the shift is 2/5.
        int glyphPixel = Math.max(1, Math.round((float) f_96541_.m_91268_().m_85449_() * scale));
        return (float) Math.max(1, glyphPixel / 2) / glyphPixel;
    }

    /**
     * A first scan stops at the first bold character. Text with none is drawn in one call.
     * Otherwise each glyph is drawn alone with bold turned off, and bold glyphs get a second
     * shifted pass; the advance is measured with the glyph's original style.
     */
    private void drawText(GuiGraphics g, FormattedCharSequence text, int x, int y, int color) {
        boolean[] bold = {false};
        text.m_13731_((at, style, codepoint) -> {
            bold[0] |= style.m_131154_();
            return !bold[0];
        });
        if (!bold[0]) {
            g.m_280649_(f_96547_, text, x, y, color, false);
            return;
        }
        float offset = boldOffset(1F);
        float[] at = {x};
        text.m_13731_((index, style, codepoint) -> {
            var glyph = FormattedCharSequence.m_13693_(codepoint, style.m_131136_(false));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(at[0], y, 0);
            g.m_280649_(f_96547_, glyph, 0, 0, color, false);
            if (style.m_131154_()) {
                g.m_280168_().m_252880_(offset, 0, 0);
                g.m_280649_(f_96547_, glyph, 0, 0, color, false);
            }
            g.m_280168_().m_85849_();
            at[0] += f_96547_.m_92865_().m_92336_(FormattedCharSequence.m_13693_(codepoint, style));
            return true;
        });
    }

    /**
     * Layout mirrors titleHeight: a 2x item centred across textW, then centred title lines at
     * TITLE_SCALE, then the author line.
     */
    private void drawTitle(GuiGraphics g, int x, int y) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + textW / 2F - ORNAMENT_SLOT, y, 0);
        g.m_280168_().m_85841_(2F, 2F, 1F);
        g.m_280480_(icon, 0, 0);
        g.m_280168_().m_85849_();
        y += ORNAMENT_SLOT * 2 + 4;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + textW / 2F, y, 0);
        g.m_280168_().m_85841_(TITLE_SCALE, TITLE_SCALE, 1F);
        int titleW = (int) (textW / TITLE_SCALE);
        int row = 0;
        for (var seq : f_96547_.m_92923_(f_96539_, titleW)) {
            g.m_280649_(f_96547_, seq, -f_96547_.m_92724_(seq) / 2, row * LINE_H, INK, false);
            row++;
        }
        g.m_280168_().m_85849_();
        y += Math.round(row * LINE_H * TITLE_SCALE);

        final int authorY = y;
        author.ifPresent(name -> {
            var line = Component.m_237110_("gottschbooks.book.author", name)
                    .m_130948_(Style.f_131099_.m_131155_(true));
            g.m_280614_(f_96547_, line, x + (textW - f_96547_.m_92852_(line)) / 2, authorY, NOTE, false);
        });
    }

    /**
     * The icon is hoverable. The title wraps in the width left after the icon, at TITLE_SCALE, and
     * a rule is drawn 4 pixels above the line's bottom.
     */
    private void drawEntryTitle(GuiGraphics g, Line line, int x, int y) {
        int textX = x;
        if (!line.item.m_41619_()) {
            g.m_280480_(line.item, x, y);
            itemHits.add(new ItemHit(x, y, ORNAMENT_SLOT, line.item));
            textX += ORNAMENT_SLOT + 4;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(textX, y + 2, 0);
        g.m_280168_().m_85841_(TITLE_SCALE, TITLE_SCALE, 1F);
        int row = 0;
        for (var seq : f_96547_.m_92923_(line.label, (int) ((textW - (textX - x)) / TITLE_SCALE))) {
            g.m_280649_(f_96547_, seq, 0, row * LINE_H, INK, false);
            row++;
        }
        g.m_280168_().m_85849_();
        g.m_280509_(x, y + line.height - 4, x + textW, y + line.height - 3, 0x807A6650);
    }

    /**
     * Category rows are bold with no hit box. Entry rows register a full-width hit box and are
     * underlined in LINK colour on hover. The label string is passed with the width left after the
     * icon to m_92834_ before drawing.
     */
    private void drawRow(GuiGraphics g, Line line, int x, int y, boolean heading, int mouseX, int mouseY) {
        int textX = x;
        if (!line.item.m_41619_()) {
            g.m_280480_(line.item, x, y + 1);
            textX += ORNAMENT_SLOT + 4;
        }
        var label = line.label;
        boolean hover = false;
        if (!heading) {
            var hit = new LinkHit(x, y, textW, ROW_H, line.target);
            linkHits.add(hit);
            hover = hit.contains(mouseX, mouseY);
        } else {
            label = Component.m_237119_().m_130940_(ChatFormatting.BOLD).m_7220_(label);
        }
        var shown = f_96547_.m_92834_(label.getString(), textW - (textX - x));
        var text = Component.m_237113_(shown).m_130948_(label.m_7383_());
        if (hover) text = text.m_6881_().m_130940_(ChatFormatting.UNDERLINE);
        drawText(g, (heading ? Component.m_237119_().m_130940_(ChatFormatting.BOLD).m_130946_(shown) : text).m_7532_(),
                textX, y + 5 + 1, hover ? LINK : INK);
    }

    /**
     * Centres the scaled item, records its hit box, then centres each caption line below it,
     * matching the height worked out in Flow.block.
     */
    private void drawIllustration(GuiGraphics g, Line line, int x, int y) {
        int ix = x + (textW - illustrationSize) / 2;
        int iy = y + PAGE_PAD / 2;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(ix, iy, 0);
        g.m_280168_().m_85841_(illustrationScale, illustrationScale, 1F);
        g.m_280480_(line.item, 0, 0);
        g.m_280168_().m_85849_();
        itemHits.add(new ItemHit(ix, iy, illustrationSize, line.item));

        int cy = iy + illustrationSize + LIST_GAP;
        for (var seq : f_96547_.m_92923_(line.label, textW)) {
            g.m_280649_(f_96547_, seq, x + (textW - f_96547_.m_92724_(seq)) / 2, cy, NOTE, false);
            cy += LINE_H;
        }
    }

    /**
     * A 32-pixel slot with a 3-pixel frame, centred, holding the item at 2x; the hit box covers
     * the slot.
     */
    private void drawSpotlight(GuiGraphics g, Line line, int x, int y) {
        int size = TEX;
        int ix = x + (textW - size) / 2;
        int iy = y + PAGE_PAD / 3;
        g.m_280509_(ix - 3, iy - 3, ix + size + 3, iy + size + 3, SLOT);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(ix, iy, 0);
        g.m_280168_().m_85841_(2F, 2F, 1F);
        g.m_280480_(line.item, 0, 0);
        g.m_280168_().m_85849_();
        itemHits.add(new ItemHit(ix, iy, size, line.item));
    }

    /**
     * Layout is the grid, a 22-pixel gap with the arrow, then the result slot, all centred. With 3
     * columns, gridW is 54 and the total width 94. Slot 4 falls in column 1, row 1.
     */
    private void drawRecipe(GuiGraphics g, RecipeView recipe, int x, int y) {
        int columns = recipe.columns();
        int gridW = columns * ROW_H;
        int gridH = recipe.rows() * ROW_H;
        int total = gridW + 22 + ROW_H;
        int gx = x + (textW - total) / 2;
        int gy = y + PAGE_PAD / 3;
        // Slots with several options cycle through them once per second.
        long tick = System.currentTimeMillis() / 1000L;

        for (int slot = 0; slot < recipe.slots().size(); slot++) {
            int sx = gx + (slot % columns) * ROW_H;
            int sy = gy + (slot / columns) * ROW_H;
            g.m_280509_(sx, sy, sx + ROW_H - 1, sy + ROW_H - 1, SLOT);
            var options = recipe.slots().get(slot);
            if (options != null && options.length > 0) {
                // Chooses this second's option by tick modulo the option count.
                var stack = options[(int) (tick % options.length)];
                g.m_280480_(stack, sx + 1, sy + 1);
                itemHits.add(new ItemHit(sx + 1, sy + 1, ORNAMENT_SLOT, stack));
            }
        }

        // The station is centred under the grid, in the extra row counted in the recipe line's
        // height.
        if (!recipe.station().m_41619_()) {
            int sx = gx + (gridW - ORNAMENT_SLOT) / 2;
            int sy = gy + gridH + 1;
            g.m_280480_(recipe.station(), sx, sy);
            itemHits.add(new ItemHit(sx, sy, ORNAMENT_SLOT, recipe.station()));
        }

        int middle = gy + (gridH - ROW_H) / 2;
        g.m_280056_(f_96547_, "→", gx + gridW + 5, middle + 4, INK, false);
        if (recipe.note() != null) {
            int noteX = gx + gridW + 11 - f_96547_.m_92852_(recipe.note()) / 2;
            g.m_280614_(f_96547_, recipe.note(), noteX, middle + ROW_H + 5, NOTE, false);
        }
        int rx = gx + gridW + 22;
        g.m_280509_(rx, middle, rx + ROW_H - 1, middle + ROW_H - 1, SLOT);
        g.m_280480_(recipe.result(), rx + 1, middle + 1);
        g.m_280370_(f_96547_, recipe.result(), rx + 1, middle + 1);
        itemHits.add(new ItemHit(rx + 1, middle + 1, ORNAMENT_SLOT, recipe.result()));
    }

    /**
     * The header gets an underline and odd body rows a light fill. Each cell's block is placed
     * inside its column by its alignment, and icons sit either beside the text or aligned above
     * it. Drawn text and icons are added to the hit lists.
     */
    private void drawTableRow(GuiGraphics g, Line line, int x, int y) {
        var table = line.table;
        boolean header = line.row < 0;
        var row = header ? table.header() : table.rows().get(line.row);

        if (header) {
            g.m_280509_(x, y + row.height() - 1, x + table.width(), y + row.height(), 0x607A6650);
        } else if (line.row % 2 == 1) {
            g.m_280509_(x, y, x + table.width(), y + row.height(), 0x0C000000);
        }

        for (int c = 0; c < row.cells().size(); c++) {
            var cell = row.cells().get(c);
            var align = table.align().get(c);
            int blockX = x + table.xs()[c] + TableView.offset(align, table.widths()[c] - cell.blockW());
            int top = y + TableView.ROW_PAD;

            int iconX = cell.beside() ? blockX
                    : blockX + TableView.offset(align, cell.blockW() - cell.iconsW());
            for (var stack : cell.icons()) {
                g.m_280480_(stack, iconX, top);
                g.m_280370_(f_96547_, stack, iconX, top);
                itemHits.add(new ItemHit(iconX, top, ORNAMENT_SLOT, stack));
                iconX += TableView.ICON_STEP;
            }

            int areaX = cell.beside() ? blockX + cell.iconsW() + TableView.ICON_GAP : blockX;
            int areaW = cell.beside() ? cell.textW() : cell.blockW();
            for (int i = 0; i < cell.lines().size(); i++) {
                var text = cell.lines().get(i);
                int lx = areaX + TableView.offset(align, areaW - f_96547_.m_92724_(text));
                int ly = top + cell.lineY()[i];
                drawText(g, text, lx, ly, INK);
                textHits.add(new TextHit(lx, ly, text));
            }
        }
    }

    /**
     * Draws the whole source region scaled to the fitted size, centred across textW.
     */
    private void drawImage(GuiGraphics g, ImageView image, int x, int y) {
        g.m_280411_(image.texture(), x + (textW - image.w()) / 2, y + PAGE_PAD / 3,
                image.w(), image.h(), 0, 0, image.texW(), image.texH(), image.texW(), image.texH());
    }

    /**
     * Fits the entity's larger dimension into the line height less 14, never below scale 8. With
     * height 70 and size 1.8: 56/1.8 gives 31. The angle swings with the clock.
     */
    private void drawEntity(GuiGraphics g, LivingEntity entity, int x, int y, int height) {
        float size = Math.max(entity.m_20206_(), entity.m_20205_());
        int scale = (int) Math.max(8, (height - 14) / Math.max(1f, size));
        float angle = (float) Math.sin(System.currentTimeMillis() / 1500.0) * 1.5F;
        InventoryScreen.renderEntityInInventoryFollowsAngle(g, x + textW / 2, y + height - 4, scale,
                angle, 0, entity);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        drawBook(g, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        for (var hit : itemHits) {
            if (hit.contains(mouseX, mouseY)) {
                g.m_280153_(f_96547_, hit.item(), mouseX, mouseY);
                return;
            }
        }
        var style = styleAt(mouseX, mouseY);
        if (style != null && style.m_131182_() != null
                && style.m_131182_().m_130622_() == ClickEvent.Action.OPEN_URL) {
            g.m_280557_(f_96547_, Component.m_237113_(style.m_131182_().m_130623_()), mouseX, mouseY);
        }
    }

    /**
     * Six columns next to the gutter, fading from alpha 0x3C at the gutter to 0x0A.
     */
    private void gutterShadow(GuiGraphics g, int x, int y, boolean left) {
        for (int i = 0; i < 6; i++) {
            int alpha = (6 - i) * 0x0A;
            int col = left ? x + pageW - 1 - i : x + i;
            g.m_280509_(col, y + 1, col + 1, y + pageH - 1, alpha << 24);
        }
    }

    /**
     * Corners are drawn once; edges and centre are tiled from source strips inner = TEX - 2*border
     * wide, which is 16 for an 8-pixel border.
     */
    private static void nineSlice(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h, int border) {
        int inner = TEX - 2 * border;
        tile(g, tex, x + border, y + border, w - 2 * border, h - 2 * border,
                border, border, inner, inner);
        tile(g, tex, x + border, y, w - 2 * border, border,
                border, 0, inner, border);
        tile(g, tex, x + border, y + h - border, w - 2 * border, border,
                border, TEX - border, inner, border);
        tile(g, tex, x, y + border, border, h - 2 * border,
                0, border, border, inner);
        tile(g, tex, x + w - border, y + border, border, h - 2 * border,
                TEX - border, border, border, inner);
        g.m_280163_(tex, x, y, 0, 0, border, border, TEX, TEX);
        g.m_280163_(tex, x + w - border, y, TEX - border, 0, border, border, TEX, TEX);
        g.m_280163_(tex, x, y + h - border, 0, TEX - border, border, border, TEX, TEX);
        g.m_280163_(tex, x + w - border, y + h - border, TEX - border, TEX - border, border, border, TEX, TEX);
    }

    /**
     * Repeats the source region over the area; the last row and column are cut to the remaining
     * size.
     */
    private static void tile(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h, int u, int v, int uw, int vh) {
        for (int dy = 0; dy < h; dy += vh) {
            for (int dx = 0; dx < w; dx += uw) {
                g.m_280163_(tex, x + dx, y + dy, u, v, Math.min(uw, w - dx), Math.min(vh, h - dy), TEX, TEX);
            }
        }
    }
}
