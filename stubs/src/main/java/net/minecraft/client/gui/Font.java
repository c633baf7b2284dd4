// Stand-in for Minecraft 1.20.1's Font (stubs/ is not the real game): simple metrics (6 px a character, 7 bold) and word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Widths come from counting code points at StringSplitter's fixed per-character width, whereas
 * Minecraft's Font adds each glyph's own advance from its font set, so widths, wrap points and cut
 * prefixes can differ from the game's.
 */
public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    private final StringSplitter splitter = new StringSplitter();
    private final FontSet fontSet = new FontSet();

    /** width(String) */
    public int m_92895_(String text) {
        return m_92852_(FormattedText.m_130762_(text, Style.f_131099_));
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        int[] width = {0};
        text.m_7451_((style, run) -> {
            width[0] += run.codePointCount(0, run.length()) * StringSplitter.charWidth(style);
            return Optional.empty();
        }, Style.f_131099_);
        return width[0];
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        return (int) Math.ceil(splitter.m_92336_(text));
    }

    /** split: word wrap at spaces (dropped at a break) and at '\n'; a word too long for a line is cut where it overflows. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<Integer> codepoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.m_7451_((style, run) -> {
            run.codePoints().forEach(codepoint -> {
                codepoints.add(codepoint);
                styles.add(style);
            });
            return Optional.empty();
        }, Style.f_131099_);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (true) {
            int width = 0, space = -1, end = -1, next = -1;
            for (int i = start; i < codepoints.size() && end < 0; i++) {
                if (codepoints.get(i) == '\n') {
                    end = i;
                    next = i + 1;
                    continue;
                }
                if (codepoints.get(i) == ' ') space = i;
                width += StringSplitter.charWidth(styles.get(i));
                if (i > start && width > maxWidth) {
                    end = space >= 0 ? space : i;
                    next = space >= 0 ? space + 1 : i;
                }
            }
            if (end < 0) {
                lines.add(line(codepoints.subList(start, codepoints.size()), styles.subList(start, codepoints.size())));
                return lines;
            }
            lines.add(line(codepoints.subList(start, end), styles.subList(start, end)));
            start = next;
        }
    }

    private static FormattedCharSequence line(List<Integer> codepoints, List<Style> styles) {
        return sink -> {
            for (int i = 0; i < codepoints.size(); i++) {
                if (!sink.accept(i, styles.get(i), codepoints.get(i))) return false;
            }
            return true;
        };
    }

    /** plainSubstrByWidth: the longest prefix that fits. */
    public String m_92834_(String text, int maxWidth) {
        return m_92837_(text, maxWidth, false);
    }

    /** plainSubstrByWidth: the longest prefix (or, with tail, suffix) that fits. */
    public String m_92837_(String text, int maxWidth, boolean tail) {
        // A plain division: 20 px fits 3 characters here, however narrow they are in the game.
        int fit = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth) / StringSplitter.charWidth(Style.f_131099_));
        return tail ? text.substring(text.offsetByCodePoints(text.length(), -fit)) : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** substrByWidth: the styled prefix that fits. */
    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        List<FormattedText> parts = new ArrayList<>();
        int[] width = {0};
        text.m_7451_((style, run) -> {
            int end = 0;
            while (end < run.length() && (width[0] += StringSplitter.charWidth(style)) <= maxWidth) {
                end = run.offsetByCodePoints(end, 1);
            }
            parts.add(FormattedText.m_130762_(run.substring(0, end), style));
            return end < run.length() ? Optional.of(true) : Optional.empty();
        }, Style.f_131099_);
        return FormattedText.m_130773_(parts.toArray(FormattedText[]::new));
    }

    /** getSplitter */
    public StringSplitter m_92865_() {
        return splitter;
    }

    /** getFontSet: every font is the same simple font here. */
    public FontSet m_92863_(ResourceLocation font) {
        // The id is ignored; Minecraft instead returns the set loaded for that font id.
        return fontSet;
    }
}
