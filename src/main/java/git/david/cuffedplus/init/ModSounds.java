/*
 * Declares the cuff equip sounds, each kept as a SoundEvent constant and also registered through
 * the deferred register that CuffedPlus attaches to the mod event bus.
 */
package git.david.cuffedplus.init;

import git.david.cuffedplus.CuffedPlus;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, CuffedPlus.MOD_ID);

    public static final SoundEvent WOOD_CUFFS_EQUIP = sound("wood_cuffs_equip");
    public static final SoundEvent GOLD_CUFFS_EQUIP = sound("gold_cuffs_equip");
    public static final SoundEvent EMERALD_CUFFS_EQUIP = sound("emerald_cuffs_equip");
    public static final SoundEvent DIAMOND_CUFFS_EQUIP = sound("diamond_cuffs_equip");
    public static final SoundEvent NETHERITE_CUFFS_EQUIP = sound("netherite_cuffs_equip");

    private static SoundEvent sound(String name) {
        SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation(CuffedPlus.MOD_ID, name));
        // The supplier hands back the instance built above, so each constant and its registered
        // entry are the same object. For example, sound("wood_cuffs_equip") registers
        // cuffedplus:wood_cuffs_equip. SOUNDS must stay declared above the constants.
        SOUNDS.register(name, () -> sound);
        return sound;
    }
}
