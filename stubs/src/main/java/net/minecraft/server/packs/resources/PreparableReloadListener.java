// Stand-in for Minecraft 1.20.1's PreparableReloadListener (stubs/ is not the real game): runs on every resource
// reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
