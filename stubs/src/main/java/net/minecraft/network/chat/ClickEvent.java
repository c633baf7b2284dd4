// Stand-in for Minecraft 1.20.1's ClickEvent (stubs/ is not the real game): what clicking styled text does.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action m_130622_() {
        return action;
    }

    /** getValue */
    public String m_130623_() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClickEvent click && click.action == action && click.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    public enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD;

        /** The lowercase name, e.g. "run_command". */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
