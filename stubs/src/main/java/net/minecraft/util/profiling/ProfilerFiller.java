// Stand-in for Minecraft 1.20.1's ProfilerFiller (stubs/ is not the real game): the stand-in profiles nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {};
}
