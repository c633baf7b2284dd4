// Stand-in for Minecraft 1.20.1's Inventory (stubs/ is not the real game): 36 slots, 0 to 8 the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    /** The hotbar slot in hand. */
    public int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    /** getContainerSize */
    public int m_6643_() {
        return items.length;
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    /** add: fills matching stacks, then empty slots; the stack shrinks by what went in. False when some is left. */
    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int slot = 0; slot < items.length && !stack.m_41619_(); slot++) {
                ItemStack held = items[slot];
                if (pass == 0 && !held.m_41619_() && ItemStack.isSameItemSameTags(held, stack)) {
                    int moved = Math.min(stack.m_41613_(), held.getMaxStackSize() - held.m_41613_());
                    held.m_41764_(held.m_41613_() + moved);
                    stack.m_41764_(stack.m_41613_() - moved);
                } else if (pass == 1 && held.m_41619_()) {
                    int moved = Math.min(stack.m_41613_(), stack.getMaxStackSize());
                    items[slot] = stack.m_255036_(moved);
                    stack.m_41764_(stack.m_41613_() - moved);
                }
            }
        }
        return stack.m_41619_();
    }
}
