// Stand-in for Minecraft 1.20.1's FontSet (stubs/ is not the real game): the glyphs of one font.
package net.minecraft.client.gui.font;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;

public class FontSet {
    private static final BakedGlyph GLYPH = new BakedGlyph();

    /** getGlyph: every code point has the same normal glyph here. */
    public BakedGlyph m_95078_(int codepoint) {
        return GLYPH;
    }
}
