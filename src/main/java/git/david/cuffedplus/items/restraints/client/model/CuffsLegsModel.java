package git.david.cuffedplus.items.restraints.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.LivingEntity;

// The shape shared by the leg cuffs and the leg tape: a band around each ankle.
public class CuffsLegsModel extends HumanoidModel<LivingEntity> {

    public CuffsLegsModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createArmorLayer() {
        return CuffsArmsModel.createBandsLayer("right_leg", -2.0F, "left_leg", -2.0F, 9.0F);
    }
}
