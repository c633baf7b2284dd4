// Stand-in for Minecraft 1.20.1's RenderType (stubs/ is not the real game): nothing is rendered.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType GUI_TEXT_HIGHLIGHT = new RenderType();

    private RenderType() {}

    /** guiTextHighlight */
    public static RenderType m_285783_() {
        return GUI_TEXT_HIGHLIGHT;
    }
}
