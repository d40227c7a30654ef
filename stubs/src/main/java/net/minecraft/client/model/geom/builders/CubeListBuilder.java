// Stand-in for Minecraft's CubeListBuilder: collects a part's boxes, each with the texture offset set before it.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u;
    private int v;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /**
     * The growth is applied to the stored bounds at once, where Minecraft keeps the deformation in
     * a cube definition until baking.
     */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        float g = deformation.grow;
        cubes.add(new ModelPart.Cube(u, v, x - g, y - g, z - g, x + width + g, y + height + g, z + depth + g));
        return this;
    }
}
