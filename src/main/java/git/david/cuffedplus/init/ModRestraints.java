/*
 * Creates a custom Forge registry of restraint types, named cuffedplus:restraints, and fills it
 * with twelve entries: an arms and a legs restraint for each of five cuff materials and for hazard
 * tape. One deferred register both builds the registry and registers the entries once CuffedPlus
 * attaches it to the mod event bus. Each field resolves to its restraint only after that registry
 * has been filled.
 */
package git.david.cuffedplus.init;

import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;

import git.david.cuffedplus.CuffedPlus;
import git.david.cuffedplus.items.restraints.custom.DiamondCuffsArmsRestraint;
import git.david.cuffedplus.items.restraints.custom.DiamondCuffsLegsRestraint;
import git.david.cuffedplus.items.restraints.custom.EmeraldCuffsArmsRestraint;
import git.david.cuffedplus.items.restraints.custom.EmeraldCuffsLegsRestraint;
import git.david.cuffedplus.items.restraints.custom.GoldCuffsArmsRestraint;
import git.david.cuffedplus.items.restraints.custom.GoldCuffsLegsRestraint;
import git.david.cuffedplus.items.restraints.custom.HazardTapeArmsRestraint;
import git.david.cuffedplus.items.restraints.custom.HazardTapeLegsRestraint;
import git.david.cuffedplus.items.restraints.custom.NetheriteCuffsArmsRestraint;
import git.david.cuffedplus.items.restraints.custom.NetheriteCuffsLegsRestraint;
import git.david.cuffedplus.items.restraints.custom.WoodCuffsArmsRestraint;
import git.david.cuffedplus.items.restraints.custom.WoodCuffsLegsRestraint;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryBuilder;
import net.minecraftforge.registries.RegistryObject;

public class ModRestraints {
    /**
     * Declared first because REGISTRY and every entry below call on it while the class initialises
     * top to bottom.
     */
    public static final DeferredRegister<AbstractRestraint> RESTRAINTS = DeferredRegister.create(new ResourceLocation(CuffedPlus.MOD_ID, "restraints"), CuffedPlus.MOD_ID);

    /**
     * Runs during class initialisation, which the first access to RESTRAINTS in the CuffedPlus
     * constructor triggers, so the registry is requested before the register is attached to the
     * bus. RegistryBuilder::new supplies a builder with default settings.
     */
    public static final Supplier<IForgeRegistry<AbstractRestraint>> REGISTRY = RESTRAINTS.makeRegistry(RegistryBuilder::new);

    /**
     * Each constructor reference is called when Forge registers the entries, not here. The ids
     * reuse the names of the model layers in ModModelLayers.
     */
    public static final RegistryObject<AbstractRestraint> WOOD_CUFFS_ARMS = RESTRAINTS.register("wood_cuffs_arms", WoodCuffsArmsRestraint::new);
    public static final RegistryObject<AbstractRestraint> WOOD_CUFFS_LEGS = RESTRAINTS.register("wood_cuffs_legs", WoodCuffsLegsRestraint::new);
    public static final RegistryObject<AbstractRestraint> GOLD_CUFFS_ARMS = RESTRAINTS.register("gold_cuffs_arms", GoldCuffsArmsRestraint::new);
    public static final RegistryObject<AbstractRestraint> GOLD_CUFFS_LEGS = RESTRAINTS.register("gold_cuffs_legs", GoldCuffsLegsRestraint::new);
    public static final RegistryObject<AbstractRestraint> EMERALD_CUFFS_ARMS = RESTRAINTS.register("emerald_cuffs_arms", EmeraldCuffsArmsRestraint::new);
    public static final RegistryObject<AbstractRestraint> EMERALD_CUFFS_LEGS = RESTRAINTS.register("emerald_cuffs_legs", EmeraldCuffsLegsRestraint::new);
    public static final RegistryObject<AbstractRestraint> DIAMOND_CUFFS_ARMS = RESTRAINTS.register("diamond_cuffs_arms", DiamondCuffsArmsRestraint::new);
    public static final RegistryObject<AbstractRestraint> DIAMOND_CUFFS_LEGS = RESTRAINTS.register("diamond_cuffs_legs", DiamondCuffsLegsRestraint::new);
    public static final RegistryObject<AbstractRestraint> NETHERITE_CUFFS_ARMS = RESTRAINTS.register("netherite_cuffs_arms", NetheriteCuffsArmsRestraint::new);
    public static final RegistryObject<AbstractRestraint> NETHERITE_CUFFS_LEGS = RESTRAINTS.register("netherite_cuffs_legs", NetheriteCuffsLegsRestraint::new);
    /**
     * Hazard tape has only arms and legs entries, while ModModelLayers also defines a head layer
     * for it.
     */
    public static final RegistryObject<AbstractRestraint> HAZARD_TAPE_ARMS = RESTRAINTS.register("hazard_tape_arms", HazardTapeArmsRestraint::new);
    public static final RegistryObject<AbstractRestraint> HAZARD_TAPE_LEGS = RESTRAINTS.register("hazard_tape_legs", HazardTapeLegsRestraint::new);
}
