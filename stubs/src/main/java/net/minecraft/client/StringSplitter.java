// Stand-in for Minecraft 1.20.1's StringSplitter (stubs/ is not the real game): measures styled text.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    /** The stand-in's metrics: every character is 6 px wide, 7 when bold. */
    public static int charWidth(Style style) {
        return style.m_131154_() ? 7 : 6;
    }

    /** stringWidth */
    public float m_92336_(FormattedCharSequence text) {
        int[] width = {0};
        text.m_13731_((index, style, codepoint) -> {
            width[0] += charWidth(style);
            return true;
        });
        return width[0];
    }

    /** componentStyleAtWidth: the style of the character under x, null past the end. */
    @Nullable
    public Style m_92338_(FormattedCharSequence text, int x) {
        int[] left = {x};
        Style[] hit = {null};
        text.m_13731_((index, style, codepoint) -> {
            left[0] -= charWidth(style);
            if (left[0] < 0) hit[0] = style;
            return left[0] >= 0;
        });
        return hit[0];
    }
}
