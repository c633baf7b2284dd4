// Stand-in for Minecraft 1.20.1's Item (stubs/ is not the real game): an item type, named from the lang files.
package net.minecraft.world.item;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** {@code item.<namespace>.<path>} */
    public String getDescriptionId() {
        return Util.m_137492_("item", BuiltInRegistries.f_257033_.m_7981_(this));
    }

    /** getDescription */
    public Component m_41466_() {
        return Component.m_237115_(getDescriptionId());
    }

    /** getName: the name a stack of it shows. */
    public Component m_7626_(ItemStack stack) {
        return m_41466_();
    }

    /** use: nothing happens. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }

    public static class Properties {
        private int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }
    }
}
