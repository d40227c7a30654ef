// Stand-in for Forge's mod loading (the host's part): constructs the @Mod class, fires the registry events in
// Forge's order, the client's layer event, and loads the mod's recipes.
package net.minecraftforge.fml.loading;

import java.util.List;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.NewRegistryEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInLoader {
    private static final RecipeManager RECIPES = new RecipeManager();
    private static boolean loaded;

    public static synchronized void load(String modClassName) {
        if (loaded) {
            return;
        }
        loaded = true;
        List.of(Items.AIR, Enchantments.f_44986_); // the game's bootstrap: vanilla entries first
        try {
            Class<?> modClass = Class.forName(modClassName);
            String modid = modClass.getAnnotation(Mod.class).value();
            modClass.getConstructor().newInstance();
            IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
            bus.post(new NewRegistryEvent());
            for (ForgeRegistry<?> registry : List.copyOf(ForgeRegistry.ALL.values())) {
                bus.post(new RegisterEvent(registry));
            }
            ForgeHooksClient.loadLayerDefinitions(bus);
            RECIPES.load(modid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClassName, e);
        }
    }

    public static RecipeManager recipes() {
        return RECIPES;
    }
}
