// Stand-in for Minecraft 1.20.1's EditBox (stubs/ is not the real game): a one-line text field that really edits.
// frame, displayPos and highlightPos are public as the mod's access transformer makes them.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    /** frame: ticks, for the caret's blink */
    public int f_94095_;
    /** displayPos: the first character shown */
    public int f_94100_;
    /** highlightPos: the other end of the selection */
    public int f_94102_;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = f_94102_ = value.length();
        changed();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setTextColor */
    public void m_94202_(int color) {
        textColor = color;
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** getCursorPosition */
    public int m_94207_() {
        return cursor;
    }

    /** getInnerWidth */
    public int m_94210_() {
        return bordered ? f_93618_ - 8 : f_93618_;
    }

    /** isVisible */
    public boolean m_94213_() {
        return f_93624_;
    }

    private void changed() {
        f_94100_ = Math.min(f_94100_, cursor);
        while (font.m_92895_(value.substring(f_94100_, cursor)) > m_94210_()) f_94100_++;
        if (responder != null) responder.accept(value);
    }

    private void moveTo(int position) {
        cursor = f_94102_ = Math.max(0, Math.min(value.length(), position));
        f_94100_ = Math.min(f_94100_, cursor);
        while (font.m_92895_(value.substring(f_94100_, cursor)) > m_94210_()) f_94100_++;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // A full box returns false here, where Minecraft still consumes the character; no editable
        // flag or filter is checked.
        if (!f_93624_ || !m_93696_() || c < ' ' || value.length() >= maxLength) return false;
        value = value.substring(0, cursor) + c + value.substring(cursor);
        cursor = f_94102_ = cursor + 1;
        changed();
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        // Only these six keys act here; Minecraft also handles select-all, copy, paste, cut, word
        // jumps and Shift selection.
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_DELETE -> {
                int at = key == GLFW.GLFW_KEY_BACKSPACE ? cursor - 1 : cursor;
                if (at >= 0 && at < value.length()) {
                    value = value.substring(0, at) + value.substring(at + 1);
                    cursor = f_94102_ = at;
                    changed();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> moveTo(cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> moveTo(cursor + 1);
            case GLFW.GLFW_KEY_HOME -> moveTo(0);
            case GLFW.GLFW_KEY_END -> moveTo(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // A click puts the caret at the end, not under the mouse as in Minecraft.
        moveTo(value.length());
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_() + (bordered ? 4 : 0);
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, x, m_252907_(), textColor, false);
        } else {
            // Only the text or hint is drawn, with no border, caret or selection highlight as
            // Minecraft draws.
            graphics.m_280056_(font, font.m_92834_(value.substring(f_94100_), m_94210_()), x, m_252907_(), textColor, false);
        }
    }
}
