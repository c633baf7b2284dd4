// Stand-in for Minecraft 1.20.1's TooltipComponent (stubs/ is not the real game): a picture line in a tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
