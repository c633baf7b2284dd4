// Stand-in for Minecraft 1.20.1's ClientAdvancements (stubs/ is not the real game): what the client knows of the
// player's advancements. progress is public as the mod's access transformer makes it.
package net.minecraft.client.multiplayer;

import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementList;
import net.minecraft.advancements.AdvancementProgress;

public class ClientAdvancements {
    private final AdvancementList advancements;
    /** progress */
    public final Map<Advancement, AdvancementProgress> f_104390_;

    public ClientAdvancements(AdvancementList advancements, Map<Advancement, AdvancementProgress> progress) {
        this.advancements = advancements;
        this.f_104390_ = progress;
    }

    /** getAdvancements */
    public AdvancementList m_104396_() {
        return advancements;
    }
}
