/*
 * Names the mod's model layers and hands their geometry to the client. Each location pairs a
 * cuffedplus id with the layer name main, and registerLayerDefinitions binds every location to the
 * static createArmorLayer of a model class. Forge calls it because CuffedPlus registers this class
 * on the mod event bus. The arms and legs model classes add nothing to CuffsArmsModel and
 * CuffsLegsModel, so all cuff and tape arm layers share one mesh and all leg layers share another.
 */
package git.david.cuffedplus.init;

import git.david.cuffedplus.CuffedPlus;
import git.david.cuffedplus.items.restraints.client.model.DiamondCuffsArmsModel;
import git.david.cuffedplus.items.restraints.client.model.DiamondCuffsLegsModel;
import git.david.cuffedplus.items.restraints.client.model.EmeraldCuffsArmsModel;
import git.david.cuffedplus.items.restraints.client.model.EmeraldCuffsLegsModel;
import git.david.cuffedplus.items.restraints.client.model.GoldCuffsArmsModel;
import git.david.cuffedplus.items.restraints.client.model.GoldCuffsLegsModel;
import git.david.cuffedplus.items.restraints.client.model.HazardTapeArmsModel;
import git.david.cuffedplus.items.restraints.client.model.HazardTapeHeadModel;
import git.david.cuffedplus.items.restraints.client.model.HazardTapeLegsModel;
import git.david.cuffedplus.items.restraints.client.model.NetheriteCuffsArmsModel;
import git.david.cuffedplus.items.restraints.client.model.NetheriteCuffsLegsModel;
import git.david.cuffedplus.items.restraints.client.model.WoodCuffsArmsModel;
import git.david.cuffedplus.items.restraints.client.model.WoodCuffsLegsModel;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ModModelLayers {
    public static final ModelLayerLocation WOOD_CUFFS_ARMS_LAYER = layer("wood_cuffs_arms");
    public static final ModelLayerLocation WOOD_CUFFS_LEGS_LAYER = layer("wood_cuffs_legs");
    public static final ModelLayerLocation GOLD_CUFFS_ARMS_LAYER = layer("gold_cuffs_arms");
    public static final ModelLayerLocation GOLD_CUFFS_LEGS_LAYER = layer("gold_cuffs_legs");
    public static final ModelLayerLocation EMERALD_CUFFS_ARMS_LAYER = layer("emerald_cuffs_arms");
    public static final ModelLayerLocation EMERALD_CUFFS_LEGS_LAYER = layer("emerald_cuffs_legs");
    public static final ModelLayerLocation DIAMOND_CUFFS_ARMS_LAYER = layer("diamond_cuffs_arms");
    public static final ModelLayerLocation DIAMOND_CUFFS_LEGS_LAYER = layer("diamond_cuffs_legs");
    public static final ModelLayerLocation NETHERITE_CUFFS_ARMS_LAYER = layer("netherite_cuffs_arms");
    public static final ModelLayerLocation NETHERITE_CUFFS_LEGS_LAYER = layer("netherite_cuffs_legs");
    public static final ModelLayerLocation HAZARD_TAPE_ARMS_LAYER = layer("hazard_tape_arms");
    public static final ModelLayerLocation HAZARD_TAPE_LEGS_LAYER = layer("hazard_tape_legs");
    public static final ModelLayerLocation HAZARD_TAPE_HEAD_LAYER = layer("hazard_tape_head");

    /**
     * For example, layer("wood_cuffs_arms") gives cuffedplus:wood_cuffs_arms#main. Renderers that
     * bake a model must ask for this exact location to get the definition registered below.
     */
    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(new ResourceLocation(CuffedPlus.MOD_ID, name), "main");
    }

    /**
     * A client-only event fired once while entity renderers are set up. The method must stay
     * static, since the class, not an instance, is on the bus.
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // WoodCuffsArmsModel declares no createArmorLayer, so this reference binds to the static
        // one it inherits from CuffsArmsModel. That gives a 4x2x4 band inflated by 0.5 at height 7
        // on each arm (right from x -3, left from x -1), on a 32x32 texture. The other four cuff
        // arm layers and the tape arm layer get the same mesh.
        event.registerLayerDefinition(WOOD_CUFFS_ARMS_LAYER, WoodCuffsArmsModel::createArmorLayer);
        // Leg layers likewise inherit from CuffsLegsModel, which reuses the same band builder on
        // both legs at height 9, with both boxes starting at x -2.
        event.registerLayerDefinition(WOOD_CUFFS_LEGS_LAYER, WoodCuffsLegsModel::createArmorLayer);
        event.registerLayerDefinition(GOLD_CUFFS_ARMS_LAYER, GoldCuffsArmsModel::createArmorLayer);
        event.registerLayerDefinition(GOLD_CUFFS_LEGS_LAYER, GoldCuffsLegsModel::createArmorLayer);
        event.registerLayerDefinition(EMERALD_CUFFS_ARMS_LAYER, EmeraldCuffsArmsModel::createArmorLayer);
        event.registerLayerDefinition(EMERALD_CUFFS_LEGS_LAYER, EmeraldCuffsLegsModel::createArmorLayer);
        event.registerLayerDefinition(DIAMOND_CUFFS_ARMS_LAYER, DiamondCuffsArmsModel::createArmorLayer);
        event.registerLayerDefinition(DIAMOND_CUFFS_LEGS_LAYER, DiamondCuffsLegsModel::createArmorLayer);
        event.registerLayerDefinition(NETHERITE_CUFFS_ARMS_LAYER, NetheriteCuffsArmsModel::createArmorLayer);
        event.registerLayerDefinition(NETHERITE_CUFFS_LEGS_LAYER, NetheriteCuffsLegsModel::createArmorLayer);
        event.registerLayerDefinition(HAZARD_TAPE_ARMS_LAYER, HazardTapeArmsModel::createArmorLayer);
        event.registerLayerDefinition(HAZARD_TAPE_LEGS_LAYER, HazardTapeLegsModel::createArmorLayer);
        event.registerLayerDefinition(HAZARD_TAPE_HEAD_LAYER, HazardTapeHeadModel::createArmorLayer);
    }
}
