// Stand-in for Cuffed's AbstractArmRestraint.
package com.lazrproductions.cuffed.restraints.base;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractArmRestraint extends AbstractRestraint {
    public AbstractArmRestraint() {
    }

    public AbstractArmRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
        super(stack, player, captor);
    }

    @Override
    public RestraintType getType() {
        return RestraintType.Arm;
    }
}
