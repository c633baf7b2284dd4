// Stand-in for Minecraft 1.20.1's Player (stubs/ is not the real game): the server's and the client's player share
// one inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;

    protected Player(Level level, Inventory inventory) {
        super(level, 0.6F, 1.8F);
        this.inventory = inventory;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getItemInHand: the selected slot; nothing in the off hand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_8020_(inventory.selected) : ItemStack.f_41583_;
    }

    /** drop: the stack lands at the player's feet. */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        return new ItemEntity(m_9236_(), stack);
    }

    /** displayClientMessage: in chat, or above the hotbar. */
    public abstract void m_5661_(Component message, boolean actionBar);
}
