// Stand-in for Minecraft 1.20.1's SmithingTransformRecipe (stubs/ is not the real game): template, base and addition
// make the result. The fields are public as the mod's access transformer makes them.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SmithingTransformRecipe implements Recipe<Object> {
    /** template */
    public final Ingredient f_265949_;
    /** base */
    public final Ingredient f_265888_;
    /** addition */
    public final Ingredient f_265907_;
    private final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.f_265949_ = template;
        this.f_265888_ = base;
        this.f_265907_ = addition;
        this.result = result;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }

    @Override
    public ItemStack m_8042_() {
        return new ItemStack(Items.byName("smithing_table"));
    }
}
