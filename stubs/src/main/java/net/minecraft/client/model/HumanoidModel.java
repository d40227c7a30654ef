// Stand-in for Minecraft's HumanoidModel: finds the seven humanoid parts (a missing one throws) and renders them.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    private final List<ModelPart> parts;

    public HumanoidModel(ModelPart root) {
        parts = Stream.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg").map(root::m_171324_).toList();
    }

    /**
     * Colour is ignored here; Minecraft passes it to each part.
     */
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        for (ModelPart part : parts) {
            part.m_104301_(poseStack, buffer, packedLight, packedOverlay);
        }
    }
}
