// Stand-in for Minecraft 1.20.1's HoverEvent (stubs/ is not the real game): what hovering styled text shows.
package net.minecraft.network.chat;

import net.minecraft.world.item.ItemStack;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public static final class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>();
        /** SHOW_ITEM */
        public static final Action<ItemStackInfo> f_130832_ = new Action<>();

        private Action() {}
    }

    public static class ItemStackInfo {
        private final ItemStack stack;

        public ItemStackInfo(ItemStack stack) {
            this.stack = stack;
        }
    }
}
