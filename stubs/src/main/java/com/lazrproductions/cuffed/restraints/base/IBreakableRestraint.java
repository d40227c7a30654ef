// Stand-in for Cuffed's IBreakableRestraint: a restraint worn down by break attempts.
package com.lazrproductions.cuffed.restraints.base;

import net.minecraft.client.Options;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public interface IBreakableRestraint {
    boolean canBeBrokenOutOf();

    SoundEvent getBreakSound();

    boolean isKeyToAttemptBreak(int key, Options options);

    boolean requireAlternateKeysToAttemptBreak();

    int getMaxDurability();

    boolean dropItemOnBroken();

    int getDurability();

    void attemptToBreak(Player player, int key, int action, Options options);

    void setDurability(ServerPlayer player, int durability);

    void incrementDurability(ServerPlayer player, int amount);

    void onBrokenServer(ServerPlayer player);

    void onBrokenClient(Player player);
}
