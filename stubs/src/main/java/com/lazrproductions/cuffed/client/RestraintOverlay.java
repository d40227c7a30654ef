// Stand-in for Cuffed's HUD overlay: lets each restraint a player wears draw itself, arms first.
package com.lazrproductions.cuffed.client;

import com.lazrproductions.cuffed.api.CuffedAPI;
import com.lazrproductions.cuffed.cap.base.IRestrainableCapability;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.mojang.blaze3d.platform.Window;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

public class RestraintOverlay {
    public static void render(Player player, GuiGraphics graphics, float partialTick, Window window) {
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        for (AbstractRestraint restraint : Arrays.asList(cap.getArmRestraint(), cap.getLegRestraint())) {
            if (restraint != null) {
                restraint.renderOverlay(player, graphics, partialTick, window);
            }
        }
    }
}
