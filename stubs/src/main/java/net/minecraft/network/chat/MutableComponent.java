// Stand-in for Minecraft 1.20.1's MutableComponent (stubs/ is not the real game): the component the factories build.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final FormattedText contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(FormattedText contents) {
        this.contents = contents;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    /**
     * Builds a new sequence from the visited runs on every call, unlike Minecraft, which asks
     * Language for the visual order and caches it per language.
     */
    @Override
    public FormattedCharSequence m_7532_() {
        List<FormattedCharSequence> runs = new ArrayList<>();
        m_7451_((style, text) -> {
            runs.add(FormattedCharSequence.forward(text, style));
            return Optional.empty();
        }, Style.f_131099_);
        return FormattedCharSequence.composite(runs);
    }

    /** visit: the own text, then each sibling, all with this style over the given one. */
    @Override
    public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style base) {
        Style merged = style.m_131146_(base);
        Optional<T> result = contents.m_7451_(consumer, merged);
        for (int i = 0; i < siblings.size() && result.isEmpty(); i++) {
            result = siblings.get(i).m_7451_(consumer, merged);
        }
        return result;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append a literal */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return m_6270_(style.applyFormat(formatting));
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        return m_6270_(change.apply(style));
    }

    /** withStyle(Style): the given style over the current one. */
    public MutableComponent m_130948_(Style style) {
        return m_6270_(style.m_131146_(this.style));
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String toString() {
        // Gives only the plain text, unlike Minecraft, whose toString shows the contents, siblings
        // and style.
        return getString();
    }
}
