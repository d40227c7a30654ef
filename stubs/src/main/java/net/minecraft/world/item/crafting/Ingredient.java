// Stand-in for Minecraft's Ingredient: the items of an "item" or a "tag" entry, tested against stacks.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient m_43917_(JsonElement json) {
        // JSON arrays are rejected here; Minecraft also accepts an array of entries, matching any
        // of them.
        if (json == null || !json.isJsonObject()) {
            throw new JsonSyntaxException("Expected item to be object");
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("item")) {
            ResourceLocation id = new ResourceLocation(object.get("item").getAsString());
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item == null) {
                throw new JsonSyntaxException("Unknown item '" + id + "'");
            }
            return new Ingredient(List.of(item));
        }
        if (object.has("tag")) {
            return new Ingredient(TagLoader.items(new ResourceLocation(object.get("tag").getAsString())));
        }
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        List<Item> items = new ArrayList<>();
        for (int i = buffer.m_130242_(); i > 0; i--) {
            items.add(ForgeRegistries.ITEMS.getValue(buffer.m_130281_()));
        }
        return new Ingredient(items);
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        // Items are sent as registry ids here; Minecraft writes each of the ingredient's item
        // stacks instead.
        buffer.m_130130_(items.size());
        items.forEach(item -> buffer.m_130085_(ForgeRegistries.ITEMS.getKey(item)));
    }

    public ItemStack[] m_43908_() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        return stack != null && (items.isEmpty() ? stack.m_41619_() : items.contains(stack.m_41720_()));
    }
}
