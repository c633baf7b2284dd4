package mod.gottsch.forge.gottschbooks.core.text;

import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

/**
 * Inline markup compiled into a component.
 *
 * <p>Emphasis is {@code **bold**} and {@code *italic*}. A {@code {...}} group takes a
 * word: the empty group resets colour and font, a colour name or {@code #rrggbb} sets the
 * text colour, and {@code font:namespace:path} switches font. A brace around anything else
 * stays literal. Links are {@code [label](entry:...)} or {@code [label](https://...)}.
 * Escape the grammar with a backslash: {@code \{ \* \[ \]}.
 */
public final class Inline {

    private static final Pattern HEX = Pattern.compile("#[0-9a-fA-F]{6}");
    /** Characters a backslash lets through as literals. */
    private static final String ESCAPABLE = "\\*_{}[]()!#>-`<|";
    private static final String FONT = "font:";
    /** Prefix of a link target that points at a book entry. */
    public static final String ENTRY_LINK = "entry:";

    private Inline() {}

    public static Component parse(final String text) {
        MutableComponent root = Component.m_237119_();
        StringBuilder run = new StringBuilder();
        Style style = Style.f_131099_;
        int i = 0;

        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()
                    && ESCAPABLE.indexOf(text.charAt(i + 1)) >= 0) {
                run.append(text.charAt(i + 1));
                i += 2;
                continue;
            }
            if (c == '*') {
                int n = starRun(text, i);
                // A run toggles a style when the style is already on (a close) or a matching
                // closing run follows. A run of four or more stars never toggles and stays
                // literal.
                boolean bold = (n == 2 || n == 3) && (style.m_131154_() || closes(text, i + n, true));
                boolean italic = (n == 1 || n == 3) && (style.m_131161_() || closes(text, i + n, false));
                if (bold || italic) {
                    flush(root, run, style);
                }
                if (bold) {
                    style = style.m_131136_(!style.m_131154_());
                }
                if (italic) {
                    style = style.m_131155_(!style.m_131161_());
                }
                // Stars not used for styling stay in the text. An opening "***" that can only
                // close as italic leaves "**".
                run.append("*".repeat(n - (bold ? 2 : 0) - (italic ? 1 : 0)));
                i += n;
            } else if (c == '[' && link(text, i) != null) {
                // a [label](target) span: the label is markup of its own, styled as a link
                // on top of whatever style is active
                Link link = link(text, i);
                flush(root, run, style);
                root.m_7220_(Component.m_237119_()
                        .m_6270_(LINK.m_131142_(link.click()).m_131146_(style))
                        .m_7220_(parse(link.text())));
                i = link.end();
            } else if (c == '{') {
                int end = text.indexOf('}', i);
                // With no closing brace the name is empty, so the brace stays literal.
                String name = end < 0 ? "" : text.substring(i + 1, end);
                Optional<TextColor> colour = colour(name);
                Optional<ResourceLocation> font = font(name);
                // a colour or font group is markup only when a later {} follows it
                boolean closed = text.indexOf("{}", end) >= 0;
                // An empty group resets only while a colour or a non-default font is active.
                // Otherwise "{}" is literal text.
                if (end == i + 1 && (style.m_131135_() != null || !style.m_131192_().equals(Style.f_131100_))) {
                    // an empty {} resets to no colour and the default font
                    flush(root, run, style);
                    style = style.m_131148_(null).m_131150_(null);
                    i = end + 1;
                } else if (colour.isPresent() && closed) {
                    flush(root, run, style);
                    style = style.m_131148_(colour.get());
                    i = end + 1;
                } else if (font.isPresent() && closed) {
                    flush(root, run, style);
                    style = style.m_131150_(font.get());
                    i = end + 1;
                } else {
                    run.append(c);
                    i++;
                }
            } else {
                run.append(c);
                i++;
            }
        }
        flush(root, run, style);
        return root;
    }

    /** The link look: underlined and coloured; each link adds its own click event. */
    private static final Style LINK = Style.f_131099_.m_131162_(true).m_178520_(0x1E4FA0);
    /** An entry target, with an optional {@code #anchor}. */
    private static final Pattern ENTRY_TARGET =
            Pattern.compile("entry:[a-z0-9_./-]+(#[a-z0-9_-]+)?");
    private static final Pattern URL_TARGET = Pattern.compile("https?://[^ )]+");

    private record Link(String text, ClickEvent click, int end) {}

    /** The link opening at {@code open}, or null when it does not open one: the label runs
     *  to the next {@code ](} and the target to the next {@code )}. An {@code entry:} target
     *  becomes a {@code change_page} click, a URL an {@code open_url} click, and anything
     *  else does not become a link at all. */
    private static Link link(final String text, final int open) {
        // The label runs to the first "](" and the target to the first ")", so a target cannot
        // contain ")".
        int close = text.indexOf("](", open + 1);
        if (close < 0) {
            return null;
        }
        int end = text.indexOf(')', close + 2);
        if (end < 0) {
            return null;
        }
        String target = text.substring(close + 2, end).strip();
        ClickEvent click;
        if (ENTRY_TARGET.matcher(target).matches()) {
            // The page value is the whole target, including "entry:" and any anchor.
            click = new ClickEvent(ClickEvent.Action.CHANGE_PAGE, target);
        } else if (URL_TARGET.matcher(target).matches()) {
            click = new ClickEvent(ClickEvent.Action.OPEN_URL, target);
        } else {
            return null;
        }
        return new Link(text.substring(open + 1, close), click, end + 1);
    }

    /** A hex or named colour, or empty when the word is not one. */
    public static Optional<TextColor> colour(final String name) {
        if (HEX.matcher(name).matches()) {
            // The six hex digits are read as an RGB int: "#1E4FA0" gives 0x1E4FA0.
            return Optional.of(TextColor.m_131266_(Integer.parseInt(name.substring(1), 16)));
        }
        ChatFormatting formatting = ChatFormatting.m_126657_(name);
        // A formatting name that is not a colour, such as bold, gives empty.
        return formatting != null && formatting.m_126664_()
                ? Optional.of(TextColor.m_131270_(formatting)) : Optional.empty();
    }

    /** The font a {@code font:} word selects, or empty. */
    public static Optional<ResourceLocation> font(final String name) {
        // The null check turns an unparsable location into empty.
        return name.startsWith(FONT)
                ? Optional.ofNullable(ResourceLocation.m_135820_(name.substring(FONT.length())))
                : Optional.empty();
    }

    private static int starRun(final String text, final int from) {
        int end = from;
        while (end < text.length() && text.charAt(end) == '*') {
            end++;
        }
        return end - from;
    }

    /** Whether an opened style has a matching closing run before the text ends; an
     *  unclosed star stays literal rather than bolding the rest of the paragraph. */
    private static boolean closes(final String text, final int from, final boolean bold) {
        // Escaped characters are skipped. A triple run closes either style, and runs of any other
        // length are skipped whole.
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == '\\') {
                i++;
            } else if (text.charAt(i) == '*') {
                int n = starRun(text, i);
                // For "**a*" the single-star run cannot close bold, so the opening "**" stays
                // literal.
                if (n == 3 || n == (bold ? 2 : 1)) {
                    return true;
                }
                i += n - 1;
            }
        }
        return false;
    }

    private static void flush(final MutableComponent root, final StringBuilder run, final Style style) {
        // An empty run adds no child component.
        if (!run.isEmpty()) {
            root.m_7220_(Component.m_237113_(run.toString()).m_6270_(style));
            run.setLength(0);
        }
    }
}
