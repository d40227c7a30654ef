// Stand-in for Minecraft's ModelPart: a baked part with its boxes and named children; rendering emits each box.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public record Cube(int u, int v, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {}

    private final String path;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final PartPose pose;

    public ModelPart(String path, List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.path = path;
        this.cubes = cubes;
        this.children = children;
        this.pose = pose;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        poseStack.m_85836_();
        // Translation only: unlike Minecraft, there is no rotation, no division by 16 and no
        // visibility check.
        poseStack.m_85837_(pose.x, pose.y, pose.z);
        for (Cube cube : cubes) {
            buffer.addCube(poseStack, path, cube);
        }
        for (ModelPart child : children.values()) {
            child.m_104301_(poseStack, buffer, packedLight, packedOverlay);
        }
        poseStack.m_85849_();
    }
}
