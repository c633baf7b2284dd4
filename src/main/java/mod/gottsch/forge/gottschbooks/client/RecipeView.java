package mod.gottsch.forge.gottschbooks.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraftforge.common.crafting.IShapedRecipe;

/**
 * The layout of one recipe page: its input slots in rows of {@code columns}, the
 * station it is made at, its result and an optional note - a 3x3 grid for
 * crafting, a single slot for cooking, three slots for smithing.
 */
record RecipeView(int columns, List<ItemStack[]> slots, ItemStack station, ItemStack result,
        @Nullable Component note) {

    int rows() {
        // Ceiling division with at least one row, so an empty recipe still takes a row. For
        // example, 5 slots in 3 columns give (5 + 2) / 3 = 2 rows.
        return Math.max(1, (this.slots.size() + this.columns - 1) / this.columns);
    }

    static Optional<RecipeView> of(Recipe<?> recipe, RegistryAccess registries) {
        ItemStack result = recipe.m_8043_(registries);

        if (recipe instanceof CraftingRecipe) {
            List<Ingredient> ingredients = recipe.m_7527_();
            // Nothing to show without ingredients.
            if (ingredients.isEmpty()) return Optional.empty();

            // Shaped recipes list their ingredients row by row, as wide as the
            // pattern; spread them over the 3x3 grid by that width.
            int width = recipe instanceof IShapedRecipe<?> shaped ? shaped.getRecipeWidth() : 3;
            // Nine null entries, one per grid cell. A cell with no ingredient stays null.
            List<ItemStack[]> slots = new ArrayList<>(Arrays.asList(new ItemStack[9][]));
            // Ingredients past the ninth are ignored.
            for (int i = 0; i < ingredients.size() && i < 9; i++) {
                // Row i / width and column i % width of the pattern. For example, with width 2,
                // ingredient 3 goes to row 1, column 1, which is slot 4.
                int slot = (i / width) * 3 + (i % width);
                if (slot < 9) slots.set(slot, ingredients.get(i).m_43908_());
            }
            return Optional.of(new RecipeView(3, slots, ItemStack.f_41583_, result, null));
        }
        if (recipe instanceof AbstractCookingRecipe cooking) {
            return Optional.of(new RecipeView(1, slots(cooking.m_7527_()),
                    cooking.m_8042_(), result, Component.m_237110_("gottschbooks.recipe.time",
                            seconds(cooking.m_43753_()))));
        }
        if (recipe instanceof SmithingTransformRecipe smithing) {
            return Optional.of(new RecipeView(3,
                    slots(List.of(smithing.f_265949_, smithing.f_265888_, smithing.f_265907_)),
                    smithing.m_8042_(), result, null));
        }
        if (recipe instanceof SmithingTrimRecipe smithing) {
            return Optional.of(new RecipeView(3,
                    slots(List.of(smithing.f_265958_, smithing.f_266040_, smithing.f_266053_)),
                    smithing.m_8042_(), result, null));
        }

        // Anything else still has a plain list of ingredients worth showing.
        List<Ingredient> ingredients = recipe.m_7527_();
        if (ingredients.isEmpty()) return Optional.empty();
        ItemStack station = recipe.m_8042_();
        // The crafting table is not shown as a station.
        if (station.m_150930_(Items.f_41960_)) station = ItemStack.f_41583_;
        // At most 3 columns, fewer when there are fewer ingredients; longer lists wrap into more
        // rows.
        return Optional.of(new RecipeView(Math.min(3, ingredients.size()), slots(ingredients),
                station, result, null));
    }

    private static List<ItemStack[]> slots(List<Ingredient> ingredients) {
        return ingredients.stream().map(Ingredient::m_43908_).toList();
    }

    private static String seconds(int ticks) {
        // 20 ticks make a second, so 200 ticks read "10" and 150 read "7.5". Locale.ROOT keeps the
        // decimal point a dot.
        return ticks % 20 == 0 ? Integer.toString(ticks / 20) : String.format(Locale.ROOT, "%.1f", ticks / 20.0);
    }
}
