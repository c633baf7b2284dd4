package mod.gottsch.forge.gottschbooks.client;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Manual entries locked behind an advancement.
 */
public final class Locks {

	private Locks() {}

	/** Whether the local player has done {@code advancement}; false with no player or an unknown advancement. */
	public static boolean has(ResourceLocation advancement) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null)
			return false;
		ClientAdvancements advancements = player.f_108617_.m_105145_();
		Advancement known = advancements.m_104396_().m_139337_(advancement);
		AdvancementProgress progress = known == null ? null : advancements.f_104390_.get(known);
		return progress != null && progress.m_8193_();
	}
}
