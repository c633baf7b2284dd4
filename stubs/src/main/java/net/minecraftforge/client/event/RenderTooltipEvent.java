// Stand-in for Forge 47's RenderTooltipEvent (stubs/ is not the real Forge): the lines of an item tooltip, gathered
// before it is drawn.
package net.minecraftforge.client.event;

import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderTooltipEvent extends Event {
    public static class GatherComponents extends RenderTooltipEvent {
        private final ItemStack stack;
        private final List<Either<FormattedText, TooltipComponent>> elements;
        private final int maxWidth;

        public GatherComponents(ItemStack stack, List<Either<FormattedText, TooltipComponent>> elements, int maxWidth) {
            this.stack = stack;
            this.elements = elements;
            this.maxWidth = maxWidth;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public ItemStack getItemStack() {
            return stack;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() {
            return elements;
        }

        /** The widest a line may be; -1 for no limit. */
        public int getMaxWidth() {
            return maxWidth;
        }
    }
}
