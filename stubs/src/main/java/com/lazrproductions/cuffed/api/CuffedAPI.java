// Stand-in for Cuffed's API: capabilities and networking, one JVM, packets delivered at once (single player).
package com.lazrproductions.cuffed.api;

import com.lazrproductions.cuffed.cap.RestrainableCapability;
import com.lazrproductions.cuffed.cap.base.IRestrainableCapability;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.base.IBreakableRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CuffedAPI {
    public static class Capabilities {
        private static final Map<Player, RestrainableCapability> CAPABILITIES = new WeakHashMap<>();

        public static IRestrainableCapability getRestrainableCapability(Player player) {
            return CAPABILITIES.computeIfAbsent(player, p -> new RestrainableCapability((ServerPlayer) p));
        }
    }

    public static class Networking {
        public static void sendRestraintUtilityPacketToServer(RestraintType type, int function, int value, boolean flag, double number, String text) {
            // The sender comes from the client's player field, cast to ServerPlayer. In the game
            // that field holds a LocalPlayer and the server takes the sender from the packet's
            // context, so this works only while a ServerPlayer is put there.
            ServerPlayer player = (ServerPlayer) Minecraft.m_91087_().f_91074_;
            AbstractRestraint restraint = Capabilities.getRestrainableCapability(player).getRestraint(type);
            if (function == 102 && restraint instanceof IBreakableRestraint breakable) {
                breakable.incrementDurability(player, value);
            }
        }

        public static void sendRestraintUtilityPacketToClient(ServerPlayer player, RestraintType type, int function, int value, boolean flag, double number, String text) {
            AbstractRestraint restraint = Capabilities.getRestrainableCapability(player).getRestraint(type);
            if (function == 101 && restraint != null) {
                restraint.clientSidedDurability = value;
            } else if (function == 103 && restraint instanceof IBreakableRestraint breakable) {
                breakable.onBrokenClient(player);
            }
        }
    }
}
