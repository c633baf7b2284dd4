// Stand-in for Forge 47's Dist (stubs/ is not the real Forge): the physical side. The host is a client.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
