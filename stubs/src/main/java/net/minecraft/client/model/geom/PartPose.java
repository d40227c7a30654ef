// Stand-in for Minecraft's PartPose: a part's offset from its parent (no rotation is needed here).
package net.minecraft.client.model.geom;

public final class PartPose {
    public static final PartPose f_171404_ = new PartPose(0.0F, 0.0F, 0.0F);
    final float x;
    final float y;
    final float z;

    private PartPose(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
