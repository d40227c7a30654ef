// Stand-in for Cuffed's RestraintModelInterface: which model, layer and texture render a restraint.
package com.lazrproductions.cuffed.restraints.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class RestraintModelInterface {
    public abstract Class<? extends HumanoidModel<? extends LivingEntity>> getRenderedModel();

    public abstract ModelLayerLocation getRenderedModelLayer();

    public abstract ResourceLocation getRenderedModelTexture();
}
