// Stand-in for Minecraft 1.20.1's FormattedCharSink (stubs/ is not the real game): takes styled code points one by one.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Takes one code point; false stops the feed. */
    boolean accept(int index, Style style, int codepoint);
}
