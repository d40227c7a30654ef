// Stand-in for Minecraft's TagLoader: item tags read from data/<namespace>/tags/items/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class TagLoader {
    public static List<Item> items(ResourceLocation tag) {
        String path = "data/" + tag.m_135827_() + "/tags/items/" + tag.m_135815_() + ".json";
        try (InputStream in = TagLoader.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new JsonSyntaxException("Unknown item tag '" + tag + "'");
            }
            List<Item> items = new ArrayList<>();
            // Reads only string entries, and only from the first matching classpath file.
            // Minecraft also accepts entry objects with a required flag and merges every data
            // pack's file.
            for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                String id = value.getAsString();
                if (id.startsWith("#")) {
                    items.addAll(items(new ResourceLocation(id.substring(1))));
                } else if (ForgeRegistries.ITEMS.containsKey(new ResourceLocation(id))) {
                    items.add(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
                } else {
                    throw new JsonSyntaxException("Unknown item '" + id + "' in tag '" + tag + "'");
                }
            }
            return items;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
