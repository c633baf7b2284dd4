// Stand-in for Minecraft 1.20.1's LanguageManager (stubs/ is not the real game): the selected language.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    /** getSelected */
    public String m_264236_() {
        return selected;
    }

    public void setSelected(String locale) {
        selected = locale;
    }
}
