/*
 * Text field for the write panel that draws its text, hint and caret in one fixed colour with no
 * shadow. The overrides of the length-limit and hint setters keep local copies, because the render
 * override reads them to choose the caret shape and to draw the hint. Rendering draws the visible
 * slice of the value split at the caret, then the hint, the blinking caret and the selection
 * highlight.
 */
package mod.gottsch.forge.gottschbooks.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;

/**
 * The write panel's text field, drawn in the page's own ink without a text shadow.
 */
final class PageEditBox extends EditBox {

	private static final int SELECTION = 0xFF0000FF;

	private final Font font;
	private final int color;
	/** Mirrors the limit set on the box, which decides the cursor's shape. */
	private int maxLength = 32;
	/**
	 * Kept from the hint setter; drawn only while the box shows no text and is unfocused.
	 */
	@Nullable
	private Component hint;

	PageEditBox(Font font, int x, int y, int width, int height, Component message, int color) {
		super(font, x, y, width, height, message);
		this.font = font;
		this.color = color;
		m_94182_(false);
		m_94202_(color);
	}

	@Override
	public void m_94199_(int maxLength) {
		super.m_94199_(maxLength);
		this.maxLength = maxLength;
	}

	@Override
	public void m_257771_(Component hint) {
		super.m_257771_(hint);
		this.hint = hint;
	}

	@Override
	public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		if (!m_94213_()) {
			return;
		}
		var value = m_94155_();
		// Caret position relative to the first shown character; negative or beyond the shown text
		// means the caret is scrolled out of view.
		var cursor = m_94207_() - f_94100_;
		var shown = font.m_92834_(value.substring(Math.min(f_94100_, value.length())), m_94210_());
		var selectEnd = Math.min(f_94102_ - f_94100_, shown.length());
		boolean caretInView = cursor >= 0 && cursor <= shown.length();
		int textX = m_252754_();
		int textY = m_252907_();
		int end = textX;
		if (!shown.isEmpty()) {
			end = g.m_280056_(font, caretInView ? shown.substring(0, cursor) : shown, textX, textY, color, false);
		}
		// A thin bar when the caret sits before existing text or the box is full, otherwise an
		// underscore after the text.
		boolean inserting = m_94207_() < value.length() || value.length() >= maxLength;
		// Out of view, the caret is placed at the right edge if it lies past the shown text, else
		// at the left edge.
		int caretX = !caretInView ? cursor > 0 ? textX + f_93618_ : textX : inserting ? end - 1 : end;
		if (!shown.isEmpty() && caretInView && cursor < shown.length()) {
			g.m_280056_(font, shown.substring(cursor), end, textY, color, false);
		}
		if (hint != null && shown.isEmpty() && !m_93696_()) {
			g.m_280614_(font, hint, textX, textY, color, false);
		}
		// Blinks: visible for six counter steps, hidden for the next six.
		if (m_93696_() && f_94095_ / 6 % 2 == 0 && caretInView) {
			if (inserting) {
				g.m_280509_(caretX, textY - 1, caretX + 1, textY + 1 + font.f_92710_, color);
			} else {
				g.m_280056_(font, "_", caretX, textY, color, false);
			}
		}
		// The highlight spans from the caret to the selection end, clamped to the box's left and
		// right edges.
		if (selectEnd != cursor) {
			int to = textX + font.m_92895_(shown.substring(0, Math.max(0, selectEnd))) - 1;
			g.m_285944_(RenderType.m_285783_(), Math.max(textX, Math.min(caretX, to)), textY - 1,
					Math.min(textX + f_93618_, Math.max(caretX, to)), textY + 1 + font.f_92710_, SELECTION);
		}
	}
}
