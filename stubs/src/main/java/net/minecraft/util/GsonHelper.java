// Stand-in for Minecraft 1.20.1's GsonHelper (stubs/ is not the real game).
package net.minecraft.util;

import com.google.gson.JsonObject;

public final class GsonHelper {
    private GsonHelper() {}

    /** isStringValue */
    public static boolean m_13813_(JsonObject json, String member) {
        return json.has(member) && json.get(member).isJsonPrimitive() && json.getAsJsonPrimitive(member).isString();
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String member) {
        if (!m_13813_(json, member)) throw new IllegalArgumentException("Expected " + member + " to be a string");
        return json.get(member).getAsString();
    }
}
