// Stand-in for Minecraft's RecipeManager: reads data/<modid>/recipes/*.json through the serializer each "type" names.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public void load(String modid) {
        String folder = "data/" + modid + "/recipes";
        try {
            for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources(folder))) {
                boolean jar = url.getProtocol().equals("jar");
                try (FileSystem fs = jar ? FileSystems.newFileSystem(url.toURI(), Map.of()) : null;
                     Stream<Path> files = Files.list(jar ? fs.getPath(folder) : Path.of(url.toURI()))) {
                    // Files in subfolders are skipped; Minecraft loads those too, with the subpath
                    // in the id.
                    for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                        String name = file.getFileName().toString();
                        ResourceLocation id = new ResourceLocation(modid, name.substring(0, name.length() - 5));
                        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
                            if (serializer == null) {
                                // A bad recipe aborts the whole load here; Minecraft logs the
                                // parse error and skips that recipe.
                                throw new IllegalStateException("Unknown recipe type in " + id + ": " + json.get("type"));
                            }
                            recipes.put(id, serializer.m_6729_(id, json));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44056_(RecipeType<T> type, C container, Level level) {
        // Matches come in load order; Minecraft sorts them by the result item's description id.
        List<T> found = new ArrayList<>();
        for (Recipe<?> recipe : recipes.values()) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) {
                found.add((T) recipe);
            }
        }
        return found;
    }
}
