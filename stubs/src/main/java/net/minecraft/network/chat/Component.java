// Stand-in for Minecraft 1.20.1's Component (stubs/ is not the real game): styled chat text with siblings.
package net.minecraft.network.chat;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(FormattedText.m_130762_(text, Style.f_131099_));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return m_264642_(key, null);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return m_264642_(key, null, args);
    }

    /** translatableWithFallback: the fallback pattern is used when the key has no translation. */
    static MutableComponent m_264642_(String key, @Nullable String fallback, Object... args) {
        return new MutableComponent(new TranslatableContents(key, fallback, args));
    }

    /** empty: no text of its own. */
    static MutableComponent m_237119_() {
        return new MutableComponent(FormattedText.EMPTY);
    }

    /** getStyle */
    Style m_7383_();

    List<Component> getSiblings();

    /** copy: same text, style and siblings, in a new component. */
    MutableComponent m_6881_();

    /** getVisualOrderText */
    FormattedCharSequence m_7532_();
}
