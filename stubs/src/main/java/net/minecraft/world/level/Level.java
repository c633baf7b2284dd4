// Stand-in for Minecraft 1.20.1's Level (stubs/ is not the real game): the client's or the server's world, sharing
// one recipe manager and one set of registries.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private final RecipeManager recipes;
    private final RegistryAccess registries;

    public Level(boolean clientSide, RecipeManager recipes, RegistryAccess registries) {
        this.f_46443_ = clientSide;
        this.recipes = recipes;
        this.registries = registries;
    }

    /** getRecipeManager */
    public RecipeManager m_7465_() {
        return recipes;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return registries;
    }
}
