// Stand-in for Minecraft 1.20.1's SoundInstance (stubs/ is not the real game).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
