// Stand-in for Minecraft 1.20.1's TranslatableContents (stubs/ is not the real game): a translation key resolved when visited.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.locale.Language;

/**
 * Cuts the pattern into parts again on each visit, unlike Minecraft, which caches the parts per
 * language.
 */
final class TranslatableContents implements FormattedText {
    /** %s, %1$s or %% */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    @Override
    public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style) {
        for (Object part : parts()) {
            Optional<T> result = part instanceof Component arg ? arg.m_7451_(consumer, style) : consumer.accept(style, (String) part);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    /** The current pattern cut into text (Strings) and Component arguments; the key alone when the pattern is bad. */
    private List<Object> parts() {
        Language language = Language.getInstance();
        String pattern = language.has(key) ? language.getOrDefault(key) : fallback != null ? fallback : key;
        List<Object> parts = new ArrayList<>();
        Matcher matcher = ARGUMENT.matcher(pattern);
        int next = 0;
        try {
            for (int at = 0; at < pattern.length(); at = matcher.end()) {
                int percent = pattern.indexOf('%', at);
                if (percent != at) {
                    parts.add(pattern.substring(at, percent < 0 ? pattern.length() : percent));
                    if (percent < 0) break;
                }
                // A bad pattern gives the key here and in the two later returns, where Minecraft
                // shows the looked-up pattern itself as plain text.
                if (!matcher.region(percent, pattern.length()).lookingAt()) return List.of(key);
                if (matcher.group(2).equals("%")) {
                    if (matcher.group(1) != null) return List.of(key);
                    parts.add("%");
                } else {
                    Object arg = args[matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1];
                    parts.add(arg instanceof Component ? arg : String.valueOf(arg));
                }
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return List.of(key);
        }
        return parts;
    }
}
