// Stand-in for Minecraft 1.20.1's Language (stubs/ is not the real game): the translations of the selected locale.
package net.minecraft.locale;

import java.util.Map;

public final class Language {
    private static Language instance = new Language(Map.of());

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language getInstance() {
        return instance;
    }

    /** Replaces the translations (the host calls it after loading the lang files). */
    public static void inject(Map<String, String> translations) {
        instance = new Language(Map.copyOf(translations));
    }

    /** The translation, or the key when there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }
}
