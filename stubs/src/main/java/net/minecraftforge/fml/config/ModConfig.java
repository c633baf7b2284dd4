// Stand-in for Forge 47's ModConfig (stubs/ is not the real Forge): a config spec and the file it lives in.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

    /** Reads the values from {@code <dir>/<modid>-<type>.toml}, writing the file when it is missing. */
    public void load(Path dir, String modId) {
        spec.load(dir.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
