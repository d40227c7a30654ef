package git.david.cuffedplus.items.restraints.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nonnull;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HazardTapeHeadModel<T extends LivingEntity> extends HumanoidModel<T> {

	private final ModelPart _root;
	
	public HazardTapeHeadModel(ModelPart root) {
		super(root);

		this._root = root;
	}

	/**
	 * @return The full {@link LayerDefinition} for our custom model.
	 */
	public static LayerDefinition createArmorLayer() {
		CubeDeformation deformation = new CubeDeformation(0f); // Used to control the deformation of each 'bone'

		MeshDefinition head_mesh_def = new MeshDefinition();
		PartDefinition root = head_mesh_def.m_171576_();
		root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);

		PartDefinition head_part_def = root.m_171597_("head");

		// Creating the 'bones'
		// This part bone is used for rendering the mouth duct tape.
		head_part_def.m_171599_("DuckTape_mouth", CubeListBuilder.m_171558_()
			.m_171514_(0, 1).m_171488_(-4.5F, -28.5F, -4.25F, 9.0F, 5.0F, 3.0F, deformation)
		, PartPose.m_171419_(0.0F, 24.0F, 0.0F));

		// Returns a full LayerDefinition of the mesh and its textures.
		return LayerDefinition.m_171565_(head_mesh_def, 32, 32);
	}

	// Overriding the render method to include our parts to the head
	@Override
	public void m_7695_(@Nonnull PoseStack poseStack, @Nonnull VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue,
			float alpha) {

		// Render our parts
		_root.m_104301_(poseStack, buffer, packedLight, packedOverlay);

		// Render the rest of the model as normal
		super.m_7695_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
