// Stand-in for Minecraft 1.20.1's Tag (stubs/ is not the real game): an NBT value; toString() is its SNBT form.
package net.minecraft.nbt;

public interface Tag {
    /** 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound. */
    byte getId();

    /** getAsString: the SNBT text (a string tag's value for a string). */
    default String m_7916_() {
        return toString();
    }

    Tag copy();
}
