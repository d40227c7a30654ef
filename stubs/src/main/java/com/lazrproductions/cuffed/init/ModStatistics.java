// Stand-in for Cuffed's statistics: restraints broken, counted per player and restraint id.
package com.lazrproductions.cuffed.init;

import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ModStatistics {
    private static final Map<Player, Map<ResourceLocation, Integer>> RESTRAINTS_BROKEN = new WeakHashMap<>();

    public static void awardRestraintBroken(ServerPlayer player, AbstractRestraint restraint) {
        RESTRAINTS_BROKEN.computeIfAbsent(player, p -> new HashMap<>()).merge(restraint.getId(), 1, Integer::sum);
    }

    public static int getRestraintsBroken(Player player, ResourceLocation id) {
        return RESTRAINTS_BROKEN.getOrDefault(player, Map.of()).getOrDefault(id, 0);
    }
}
