// Stand-in for Minecraft 1.20.1's InventoryScreen (stubs/ is not the real game): the player's slots, 9 to a row.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.m_237113_("Inventory"));
        this.player = player;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            graphics.m_280480_(player.m_150109_().m_8020_(slot), 8 + slot % 9 * 18, 84 + slot / 9 * 18);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderEntityInInventoryFollowsAngle */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphics graphics, int x, int y, int scale, float angleX,
            float angleY, LivingEntity entity) {
        // Records a text label of the entity's size instead of drawing the posed model as
        // Minecraft does.
        graphics.record(x, y, "[entity " + entity.m_20205_() + "x" + entity.m_20206_() + "]");
    }
}
