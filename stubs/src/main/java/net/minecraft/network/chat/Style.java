// Stand-in for Minecraft 1.20.1's Style (stubs/ is not the real game): immutable text formatting.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub does not override equals, so two styles with the same settings are unequal unless they
 * are one object; Minecraft's Style compares them by their fields.
 */
public final class Style {
    /** DEFAULT_FONT */
    public static final ResourceLocation f_131100_ = new ResourceLocation("minecraft", "default");
    /** EMPTY: nothing set. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);

    // null means unset: applyTo then takes the other style's value
    @Nullable private final TextColor color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final ClickEvent clickEvent;
    @Nullable private final HoverEvent hoverEvent;
    @Nullable private final ResourceLocation font;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
            @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent, @Nullable ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    /** getColor */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    /** isBold */
    public boolean m_131154_() {
        return Boolean.TRUE.equals(bold);
    }

    /** isItalic */
    public boolean m_131161_() {
        return Boolean.TRUE.equals(italic);
    }

    /** getClickEvent */
    @Nullable
    public ClickEvent m_131182_() {
        return clickEvent;
    }

    /** getFont: DEFAULT_FONT when unset. */
    public ResourceLocation m_131192_() {
        return font != null ? font : f_131100_;
    }

    /** withBold */
    public Style m_131136_(@Nullable Boolean bold) {
        return new Style(color, bold, italic, underlined, clickEvent, hoverEvent, font);
    }

    /** withItalic */
    public Style m_131155_(@Nullable Boolean italic) {
        return new Style(color, bold, italic, underlined, clickEvent, hoverEvent, font);
    }

    /** withUnderlined */
    public Style m_131162_(@Nullable Boolean underlined) {
        return new Style(color, bold, italic, underlined, clickEvent, hoverEvent, font);
    }

    /** withColor(ChatFormatting) */
    public Style m_131140_(ChatFormatting color) {
        return m_131148_(TextColor.m_131270_(color));
    }

    /** withColor(TextColor): null clears. */
    public Style m_131148_(@Nullable TextColor color) {
        return new Style(color, bold, italic, underlined, clickEvent, hoverEvent, font);
    }

    /** withColor(int rgb) */
    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    /** withClickEvent */
    public Style m_131142_(@Nullable ClickEvent clickEvent) {
        return new Style(color, bold, italic, underlined, clickEvent, hoverEvent, font);
    }

    /** withHoverEvent */
    public Style m_131144_(@Nullable HoverEvent hoverEvent) {
        return new Style(color, bold, italic, underlined, clickEvent, hoverEvent, font);
    }

    /** withFont: null clears. */
    public Style m_131150_(@Nullable ResourceLocation font) {
        return new Style(color, bold, italic, underlined, clickEvent, hoverEvent, font);
    }

    /** applyTo: this style's set properties over the other's. */
    public Style m_131146_(Style other) {
        return new Style(or(color, other.color), or(bold, other.bold), or(italic, other.italic),
                or(underlined, other.underlined), or(clickEvent, other.clickEvent), or(hoverEvent, other.hoverEvent),
                or(font, other.font));
    }

    private static <T> T or(@Nullable T mine, @Nullable T other) {
        return mine != null ? mine : other;
    }

    /** A colour sets the colour, BOLD, ITALIC and UNDERLINE their flag, RESET gives EMPTY; other formats change nothing here. */
    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case UNDERLINE -> m_131162_(true);
            case RESET -> f_131099_;
            default -> formatting.m_126664_() ? m_131140_(formatting) : this;
        };
    }
}
