/*
 * Builds a Forge client config spec with one boolean, lookupHint, defaulting to true, which the
 * check commands read, set and save.
 */
package mod.gottsch.forge.gottschbooks.client;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only settings.
 */
public final class ClientConfig {
	public static final ForgeConfigSpec SPEC;

	/** Show the item lookup line (`[B] Manual`) on item tooltips. */
	public static final ForgeConfigSpec.BooleanValue LOOKUP_HINT;

	static {
		ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
		LOOKUP_HINT = builder
				.comment("Show the item lookup line (\"[B] Manual\") in item tooltips.",
						"The lookup key still opens the manual when this is off. Also set with /gottschbooks lookup hint on|off.")
				.define("lookupHint", true);
		// Build only after every define, since values defined afterwards would be left out of the
		// spec.
		SPEC = builder.build();
	}

	private ClientConfig() {}
}
