// Stand-in for Cuffed's restraint render layer: draws each restraint a player wears with the model, layer and texture it names.
package com.lazrproductions.cuffed.client;

import com.lazrproductions.cuffed.api.CuffedAPI;
import com.lazrproductions.cuffed.cap.base.IRestrainableCapability;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.client.RestraintModelInterface;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.player.Player;

public class RestraintLayer {
    // One recording buffer per worn restraint, arms first.
    public static List<VertexConsumer> render(Player player) {
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        List<VertexConsumer> drawn = new ArrayList<>();
        for (AbstractRestraint restraint : Arrays.asList(cap.getArmRestraint(), cap.getLegRestraint())) {
            if (restraint == null) {
                continue;
            }
            RestraintModelInterface model = restraint.getModelInterface();
            ModelPart root = EntityModelSet.INSTANCE.m_171103_(model.getRenderedModelLayer());
            VertexConsumer buffer = new VertexConsumer(model.getRenderedModelTexture());
            try {
                // full light, no overlay
                model.getRenderedModel().getConstructor(ModelPart.class).newInstance(root)
                        .m_7695_(new PoseStack(), buffer, 15728880, 655360, 1.0F, 1.0F, 1.0F, 1.0F);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            drawn.add(buffer);
        }
        return drawn;
    }
}
