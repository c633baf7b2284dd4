// Stand-in for Minecraft 1.20.1's SmithingTrimRecipe (stubs/ is not the real game): trims the base; it makes no new
// item. The fields are public as the mod's access transformer makes them.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SmithingTrimRecipe implements Recipe<Object> {
    /** template */
    public final Ingredient f_265958_;
    /** base */
    public final Ingredient f_266040_;
    /** addition */
    public final Ingredient f_266053_;

    public SmithingTrimRecipe(Ingredient template, Ingredient base, Ingredient addition) {
        this.f_265958_ = template;
        this.f_266040_ = base;
        this.f_266053_ = addition;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8042_() {
        return new ItemStack(Items.byName("smithing_table"));
    }
}
