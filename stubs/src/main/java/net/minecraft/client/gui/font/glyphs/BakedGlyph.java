// Stand-in for Minecraft 1.20.1's BakedGlyph (stubs/ is not the real game): a glyph's vertical extent.
package net.minecraft.client.gui.font.glyphs;

public class BakedGlyph {
    /** up: top edge (every stand-in glyph sits in the normal 0..8 box). */
    public final float f_95207_ = 0;
    /** down: bottom edge. */
    public final float f_95208_ = 8;
}
