// Stand-in for Minecraft 1.20.1's SoundManager (stubs/ is not the real game): the host has no speakers.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** play: does nothing. */
    public void m_120367_(SoundInstance sound) {
    }
}
