/*
 * Mod entry point, built by Forge's loader: it attaches each deferred register (items, sounds,
 * restraints, recipe serializers) to the mod event bus, so their entries are created during
 * Forge's registry events.
 */
package git.david.cuffedplus;

import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModModelLayers;
import git.david.cuffedplus.init.ModRecipes;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.init.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(CuffedPlus.MOD_ID)
public class CuffedPlus {
    public static final String MOD_ID = "cuffedplus";

    public CuffedPlus() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.ITEMS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModRestraints.RESTRAINTS.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);
        // Registering the class rather than an instance delivers events only to its static
        // subscriber methods.
        modEventBus.register(ModModelLayers.class);
    }
}
