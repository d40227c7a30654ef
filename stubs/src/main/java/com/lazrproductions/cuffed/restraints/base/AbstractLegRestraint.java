// Stand-in for Cuffed's AbstractLegRestraint.
package com.lazrproductions.cuffed.restraints.base;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractLegRestraint extends AbstractRestraint {
    public AbstractLegRestraint() {
    }

    public AbstractLegRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
        super(stack, player, captor);
    }

    @Override
    public RestraintType getType() {
        return RestraintType.Leg;
    }
}
