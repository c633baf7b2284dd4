// Stand-in for Minecraft 1.20.1's RecipeManager (stubs/ is not the real game): the recipes of data/<ns>/recipes,
// in the crafting, cooking and smithing types.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RecipeManager {
    private static final Map<String, String> STATIONS = Map.of("minecraft:smelting", "furnace",
            "minecraft:blasting", "blast_furnace", "minecraft:smoking", "smoker", "minecraft:campfire_cooking", "campfire");

    private Map<ResourceLocation, Recipe<?>> recipes = Map.of();

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /** Replaces the recipes with those read from the given files; a bad one is reported and left out. */
    public void load(Map<ResourceLocation, JsonObject> files) {
        Map<ResourceLocation, Recipe<?>> loaded = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                loaded.put(id, recipe(json));
            } catch (RuntimeException e) {
                System.err.println("Couldn't load recipe " + id + ": " + e.getMessage());
            }
        });
        recipes = loaded;
    }

    private static Recipe<?> recipe(JsonObject json) {
        String type = json.get("type").getAsString();
        if (STATIONS.containsKey(type)) {
            // Every cooking type defaults to 200 ticks here, where the game defaults blasting and
            // smoking to 100 and campfire cooking to 600.
            return new AbstractCookingRecipe(ingredient(json.get("ingredient")), stack(json.get("result")),
                    json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200,
                    new ItemStack(Items.byName(STATIONS.get(type))));
        }
        return switch (type) {
            case "minecraft:crafting_shaped" -> {
                List<String> pattern = json.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList();
                JsonObject key = json.getAsJsonObject("key");
                List<Ingredient> ingredients = new ArrayList<>();
                for (String row : pattern) {
                    for (char c : row.toCharArray()) {
                        ingredients.add(c == ' ' ? Ingredient.EMPTY : ingredient(key.get(String.valueOf(c))));
                    }
                }
                // The width comes from the first row alone; the game rejects rows of unequal width
                // and patterns of more than three by three.
                yield new ShapedRecipe(pattern.get(0).length(), ingredients, stack(json.get("result")));
            }
            // No count of ingredients is checked, while the game refuses a shapeless recipe with
            // none or with more than nine.
            case "minecraft:crafting_shapeless" -> new ShapelessRecipe(
                    json.getAsJsonArray("ingredients").asList().stream().map(RecipeManager::ingredient).toList(),
                    stack(json.get("result")));
            case "minecraft:smithing_transform" -> new SmithingTransformRecipe(ingredient(json.get("template")),
                    ingredient(json.get("base")), ingredient(json.get("addition")), stack(json.get("result")));
            case "minecraft:smithing_trim" -> new SmithingTrimRecipe(ingredient(json.get("template")),
                    ingredient(json.get("base")), ingredient(json.get("addition")));
            default -> throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
        };
    }

    /** {"item": id}, {"tag": id} or a list of them. */
    private static Ingredient ingredient(JsonElement json) {
        List<ItemStack> stacks = new ArrayList<>();
        for (JsonElement option : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            JsonObject object = option.getAsJsonObject();
            if (object.has("tag")) {
                BuiltInRegistries.f_257033_.m_203431_(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(object.get("tag").getAsString())))
                        .ifPresent(tag -> tag.m_203614_().map(Holder::m_203334_).forEach(item -> stacks.add(new ItemStack(item))));
            } else {
                stacks.add(new ItemStack(item(object.get("item").getAsString())));
            }
        }
        return new Ingredient(stacks.toArray(ItemStack[]::new));
    }

    /** A result: an item id, or {"item": id, "count": n}. */
    private static ItemStack stack(JsonElement json) {
        if (json.isJsonPrimitive()) return new ItemStack(item(json.getAsString()));
        JsonObject object = json.getAsJsonObject();
        return new ItemStack(item(object.get("item").getAsString()), object.has("count") ? object.get("count").getAsInt() : 1);
    }

    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_6612_(new ResourceLocation(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item '" + id + "'"));
    }
}
