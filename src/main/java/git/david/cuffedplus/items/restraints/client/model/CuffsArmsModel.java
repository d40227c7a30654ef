package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

// The shape shared by the arm cuffs and the arm tape: a band around each wrist.
public class CuffsArmsModel extends HumanoidModel<LivingEntity> {

    public CuffsArmsModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createArmorLayer() {
        return createBandsLayer("right_arm", -3.0F, "left_arm", -1.0F, 7.0F);
    }

    // The seven humanoid parts, with a 4x2x4 band at height y on the two given limbs (starting at x rightX and leftX, as the limbs' own boxes do).
    static LayerDefinition createBandsLayer(String right, float rightX, String left, float leftX, float y) {
        CubeDeformation deformation = new CubeDeformation(0.5F);

        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        for (String part : new String[] {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        root.m_171599_(right, CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(rightX, y, -2.0F, 4.0F, 2.0F, 4.0F, deformation), PartPose.f_171404_);
        root.m_171599_(left, CubeListBuilder.m_171558_()
                .m_171514_(0, 6).m_171488_(leftX, y, -2.0F, 4.0F, 2.0F, 4.0F, deformation), PartPose.f_171404_);

        return LayerDefinition.m_171565_(mesh, 32, 32);
    }
}
