// Stand-in for Blaze3D's VertexConsumer: records the cubes drawn into it, moved by the pose, instead of emitting vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class VertexConsumer {
    public record Cube(String part, ResourceLocation texture, int u, int v, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {}

    public final List<Cube> cubes = new ArrayList<>();
    private final ResourceLocation texture;

    public VertexConsumer(ResourceLocation texture) {
        this.texture = texture;
    }

    public void addCube(PoseStack poseStack, String part, ModelPart.Cube cube) {
        float[] o = poseStack.offset();
        // Both corners move by the pose offset, whereas the game transforms each vertex by the
        // full pose matrix.
        cubes.add(new Cube(part, texture, cube.u(), cube.v(), cube.minX() + o[0], cube.minY() + o[1], cube.minZ() + o[2],
                cube.maxX() + o[0], cube.maxY() + o[1], cube.maxZ() + o[2]));
    }
}
