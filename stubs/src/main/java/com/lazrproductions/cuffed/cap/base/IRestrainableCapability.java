// Stand-in for Cuffed's IRestrainableCapability: a player's arm and leg restraint slots.
package com.lazrproductions.cuffed.cap.base;

import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;

import net.minecraft.world.entity.player.Player;

public interface IRestrainableCapability {
    AbstractRestraint getArmRestraint();

    AbstractRestraint getLegRestraint();

    AbstractRestraint getRestraint(RestraintType type);

    void setArmRestraintWithoutWarning(Player player, AbstractRestraint restraint);

    void setLegRestraintWithoutWarning(Player player, AbstractRestraint restraint);
}
