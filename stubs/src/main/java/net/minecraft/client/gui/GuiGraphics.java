// Stand-in for Minecraft 1.20.1's GuiGraphics (stubs/ is not the real game): draws nothing, but records each text,
// item and tooltip with its position on screen, so the host can print a screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiGraphics {
    /** One drawn thing: where, and what. */
    public record Drawn(float x, float y, float end, String what) {
        @Override
        public String toString() {
            return Math.round(x) + "," + Math.round(y) + " " + what;
        }
    }

    private final PoseStack pose = new PoseStack();
    /** Everything drawn, in order; neighbouring glyphs of one line are joined into one text. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** Records a text or a thing at a point of the current pose. */
    public void record(float x, float y, String what) {
        float[] at = pose.apply(x, y);
        drawn.add(new Drawn(at[0], at[1], at[0], what));
    }

    private int text(Font font, FormattedCharSequence text, int x, int y) {
        StringBuilder plain = new StringBuilder();
        text.m_13731_((index, style, codepoint) -> {
            plain.appendCodePoint(codepoint);
            return true;
        });
        int width = font.m_92724_(text);
        float[] at = pose.apply(x, y);
        float end = pose.apply(x + width, y)[0];
        Drawn last = drawn.isEmpty() ? null : drawn.get(drawn.size() - 1);
        boolean sameLine = last != null && Math.abs(last.y() - at[1]) < 0.01F;
        if (sameLine && at[0] >= last.end() - 0.5F && at[0] <= last.end() + 1.5F) {
            // the next glyph of a line drawn a glyph at a time
            drawn.set(drawn.size() - 1, new Drawn(last.x(), last.y(), end, last.what() + plain));
        } else if (!(sameLine && last.what().endsWith(plain.toString()) && at[0] < last.end())) {
            // (text drawn again a fraction to the right is faux bold, not new text)
            drawn.add(new Drawn(at[0], at[1], end, plain.toString()));
        }
        return x + width;
    }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, FormattedCharSequence.forward(text, Style.f_131099_), x, y);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.m_7532_(), x, y);
    }

    /** drawString */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) record(x, y, "[item " + stack.m_41786_().getString() + "]");
    }

    /** renderItemDecorations: the count of a stack of more than one. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41613_() > 1) record(x + 17, y + 9, "x" + stack.m_41613_());
    }

    /** renderTooltip: the item's name, then what Forge's listeners add. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        List<Either<FormattedText, TooltipComponent>> lines = new ArrayList<>();
        lines.add(Either.left(stack.m_41786_()));
        if (MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, lines, -1))) return;
        lines.forEach(line -> line.left().ifPresent(text -> record(x, y, "tooltip: " + text.getString())));
    }

    /** renderTooltip */
    public void m_280557_(Font font, Component text, int x, int y) {
        record(x, y, "tooltip: " + text.getString());
    }

    /** blit: textures are not drawn. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
    }

    /** blit: textures are not drawn. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
            int vHeight, int texWidth, int texHeight) {
    }

    /** fill: plain colours are not drawn. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** fill: plain colours are not drawn. */
    public void m_285944_(RenderType type, int x1, int y1, int x2, int y2, int color) {
    }

    /** renderOutline: not drawn. */
    public void m_280637_(int x, int y, int width, int height, int color) {
    }
}
