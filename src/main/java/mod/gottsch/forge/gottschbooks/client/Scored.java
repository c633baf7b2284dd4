package mod.gottsch.forge.gottschbooks.client;

/** A match awaiting ranking in {@link ManualSearch}. */
record Scored(ManualSearch.Indexed indexed, boolean title, int count) {
}
