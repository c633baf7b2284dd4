/*
 * Builds the Forge config spec for the server-wide options; ANNOUNCE_BOOKS gets its value from the
 * config loaded for SPEC.
 */
package mod.gottsch.forge.gottschbooks.core;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server-wide options, as opposed to the per-book settings in each book's
 * definition.
 */
public final class ServerConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ANNOUNCE_BOOKS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // On by default. It must be defined on the builder before build() creates SPEC.
        ANNOUNCE_BOOKS = builder
                .comment("Tell each player once, in chat, about the books whose entry says \"announce_on_first_join\": true,",
                        "with a [Get it] link. Off silences every announcement; books given on first join are still given.")
                .define("announceBooks", true);

        SPEC = builder.build();
    }

    private ServerConfig() {}
}
