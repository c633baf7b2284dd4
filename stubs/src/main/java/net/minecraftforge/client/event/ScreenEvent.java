// Stand-in for Forge 47's ScreenEvent (stubs/ is not the real Forge): a key press the open screen did not take.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

/**
 * Carries the open screen; KeyPressed adds the key and scan codes and, with its Post subclass, can
 * be cancelled.
 */
public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class KeyPressed extends ScreenEvent {
        private final int keyCode;
        private final int scanCode;

        public KeyPressed(Screen screen, int keyCode, int scanCode) {
            super(screen);
            this.keyCode = keyCode;
            this.scanCode = scanCode;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public int getScanCode() {
            return scanCode;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public static class Post extends KeyPressed {
            public Post(Screen screen, int keyCode, int scanCode) {
                super(screen, keyCode, scanCode);
            }
        }
    }
}
