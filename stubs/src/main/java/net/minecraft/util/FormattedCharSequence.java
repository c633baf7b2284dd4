// Stand-in for Minecraft 1.20.1's FormattedCharSequence (stubs/ is not the real game): styled code points ready to draw.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** accept: feeds each code point to the sink until it returns false; true when it ran to the end. */
    boolean m_13731_(FormattedCharSink sink);

    /** codepoint: one styled code point. */
    static FormattedCharSequence m_13693_(int codepoint, Style style) {
        return sink -> sink.accept(0, style, codepoint);
    }

    /** The code points of a text, all in one style. */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!sink.accept(i, style, text.codePointAt(i))) return false;
            }
            return true;
        };
    }

    /** The parts one after another. */
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) {
                if (!part.m_13731_(sink)) return false;
            }
            return true;
        };
    }
}
