// Stand-in for Minecraft 1.20.1's ItemParser (stubs/ is not the real game): reads an item id and optional SNBT.
package net.minecraft.commands.arguments.item;

import javax.annotation.Nullable;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemParser {
    /** An item and the NBT written after it. */
    public record ItemResult(Holder<Item> f_235328_, @Nullable CompoundTag f_235329_) {}

    private ItemParser() {}

    /** parseForItem */
    public static ItemResult m_235305_(HolderLookup<Item> items, StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Holder<Item> item = items.get(ResourceKey.create(Registries.f_256913_, id)).orElse(null);
        if (item == null) {
            reader.setCursor(start);
            throw reader.error("Unknown item '" + id + "'");
        }
        CompoundTag nbt = reader.canRead() && reader.peek() == '{' ? new TagParser(reader).readStruct() : null;
        return new ItemResult(item, nbt);
    }
}
