/*
 * Checks how each of the 12 restraints, six items times the two RestraintType values, appears on
 * screen. For every item and type, the layer test equips the restraint on a fresh player. It
 * checks the model class, layer and texture that the model interface reports and which parts
 * RestraintLayer.render draws. The overlay test checks where RestraintOverlay places the icon and
 * how wide it draws the durability bar. A last test renders the hazard tape head model on its own.
 */
package git.david.cuffedplus;

import static java.util.stream.Collectors.toSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lazrproductions.cuffed.client.RestraintLayer;
import com.lazrproductions.cuffed.client.RestraintOverlay;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;
import com.lazrproductions.cuffed.restraints.client.RestraintModelInterface;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModModelLayers;
import git.david.cuffedplus.items.restraints.client.model.HazardTapeHeadModel;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** The HUD and the models: the 12 restraints as Cuffed's overlay and restraint layer draw them. */
class ClientRenderingTest {
    static {
        // Runs once, when the class is initialised, before any test or MethodSource factory, so
        // the ModItems entries exist when restraints() reads them.
        TestWorld.load();
    }

    /**
     * Yields a (registry path, type, item) triple for each of the six items crossed with each
     * RestraintType, for example ("gold_cuffs", Arm, the gold cuffs item); the path serves as the
     * display name and builds the expected resource names.
     */
    static Stream<Arguments> restraints() {
        return Stream.of(ModItems.WOOD_CUFFS, ModItems.GOLD_CUFFS, ModItems.EMERALD_CUFFS, ModItems.DIAMOND_CUFFS,
                ModItems.NETHERITE_CUFFS, ModItems.HAZARD_TAPE).flatMap(item -> Stream.of(RestraintType.values())
                        .map(type -> Arguments.of(item.getId().m_135815_(), type, item.get())));
    }

    /**
     * A new Guard in his own Level does the equipping, so the tested player is the only one
     * restrained.
     */
    private static AbstractRestraint equip(ServerPlayer player, Item item, RestraintType type) {
        return TestWorld.cap(player).equip(new ItemStack(item), new ServerPlayer(new Level(), "Guard"), type);
    }

    /**
     * Looks the resource up under /assets/<namespace>/<path> on the classpath, so
     * cuffedplus:textures/entity/gold_cuffs.png is sought at
     * /assets/cuffedplus/textures/entity/gold_cuffs.png; the id doubles as the failure message.
     */
    private static void assertResource(ResourceLocation id) {
        assertNotNull(ClientRenderingTest.class.getResource("/assets/" + id.m_135827_() + "/" + id.m_135815_()), id.toString());
    }

    @ParameterizedTest(name = "{0} {1}")
    @MethodSource("restraints")
    void layerRendersTheNamedModelOnTheRestrainedLimbsOnly(String name, RestraintType type, Item item) {
        ServerPlayer player = TestWorld.player();
        AbstractRestraint restraint = equip(player, item, type);
        RestraintModelInterface model = restraint.getModelInterface();
        String limb = type == RestraintType.Arm ? "arm" : "leg";
        ResourceLocation texture = new ResourceLocation("cuffedplus", "textures/entity/" + name + ".png");
        // The model class must share the restraint class's simple name with Restraint replaced by
        // Model, so DiamondCuffsArmsRestraint pairs with DiamondCuffsArmsModel.
        assertEquals(restraint.getClass().getSimpleName().replace("Restraint", "Model"), model.getRenderedModel().getSimpleName());
        // The layer is the item name plus _arms or _legs, with layer name main, for example
        // cuffedplus:diamond_cuffs_legs for leg cuffs.
        assertEquals(new ModelLayerLocation(new ResourceLocation("cuffedplus", name + "_" + limb + "s"), "main"), model.getRenderedModelLayer());
        assertEquals(texture, model.getRenderedModelTexture());
        assertResource(texture);

        // Exactly one buffer is expected, and it must hold cubes only on the right and left limb
        // of the restrained kind, all drawn with the restraint's texture.
        List<VertexConsumer> drawn = RestraintLayer.render(player);
        assertEquals(1, drawn.size());
        assertEquals(Set.of("right_" + limb, "left_" + limb), drawn.get(0).cubes.stream().map(VertexConsumer.Cube::part).collect(toSet()));
        assertTrue(drawn.get(0).cubes.stream().allMatch(cube -> cube.texture().equals(texture)));
    }

    @ParameterizedTest(name = "{0} {1}")
    @MethodSource("restraints")
    void overlayDrawsTheIconAboveTheCentreAndAClampedDurabilityBar(String name, RestraintType type, Item item) {
        ServerPlayer player = TestWorld.player();
        AbstractRestraint restraint = equip(player, item, type);
        // Icon names differ from item names: hazard_tape uses caution_tape, and the cuffs items
        // swap cuffs for chain, so diamond_cuffs gives diamond_chain_icon.png.
        String icon = name.equals("hazard_tape") ? "caution_tape" : name.replace("cuffs", "chain");
        ResourceLocation texture = new ResourceLocation("cuffedplus", "textures/gui/" + icon + "_icon.png");
        assertResource(texture);
        // window 427x240: x = 213 - 14, y = 120 - 28 - 65; the bar on the icon's last 2 rows, max durability 100
        for (int[] durabilityAndBar : new int[][] {{50, 14}, {150, 28}, {-10, 0}}) {
            restraint.clientSidedDurability = durabilityAndBar[0];
            // A new GuiGraphics on each pass keeps blits and fills from earlier durabilities from
            // piling up.
            GuiGraphics graphics = new GuiGraphics();
            RestraintOverlay.render(player, graphics, 0.0F, new Window(427, 240));
            assertEquals(List.of(List.of(texture, 199, 27, 28, 28)),
                    graphics.blits.stream().map(b -> List.of(b.texture(), b.x(), b.y(), b.width(), b.height())).toList());
            // The black fill covers the full width from x 199 to 227 on rows 53 to 55, and the
            // white fill runs from 199 to 199 plus the bar width.
            assertEquals(List.of(new Fill(199, 53, 227, 55, 0xFF000000), new Fill(199, 53, 199 + durabilityAndBar[1], 55, 0xFFFFFFFF)),
                    graphics.fills, "durability " + durabilityAndBar[0]);
        }
    }

    @Test
    void hazardTapeHeadLayerIsRegisteredAndTapesTheMouth() {
        VertexConsumer buffer = new VertexConsumer(new ResourceLocation("cuffedplus", "textures/entity/hazard_tape.png"));
        new HazardTapeHeadModel<>(EntityModelSet.INSTANCE.m_171103_(ModModelLayers.HAZARD_TAPE_HEAD_LAYER))
                .m_7695_(new PoseStack(), buffer, 15728880, 655360, 1.0F, 1.0F, 1.0F, 1.0F);
        // Only the DuckTape_mouth cube under head is drawn.
        assertEquals(Set.of("head/DuckTape_mouth"), buffer.cubes.stream().map(VertexConsumer.Cube::part).collect(toSet()));
    }
}
