// Stand-in for Minecraft 1.20.1's FormattedText (stubs/ is not the real game): text made of styled runs.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** No runs at all. */
    FormattedText EMPTY = new FormattedText() {
        @Override
        public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style) {
            return Optional.empty();
        }
    };

    /** visit: each styled run over the given style, stopping at the first present result. */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /** The plain text of every run. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        m_7451_((style, run) -> {
            text.append(run);
            return Optional.empty();
        }, Style.f_131099_);
        return text.toString();
    }

    /** of: one run whose style goes over the style it is visited with. */
    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style base) {
                return consumer.accept(style.m_131146_(base), text);
            }
        };
    }

    /** composite: the parts one after another. */
    static FormattedText m_130773_(FormattedText... parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText part : parts) {
                    Optional<T> result = part.m_7451_(consumer, style);
                    if (result.isPresent()) return result;
                }
                return Optional.empty();
            }
        };
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
