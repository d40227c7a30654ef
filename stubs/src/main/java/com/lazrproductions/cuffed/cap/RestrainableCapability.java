// Stand-in for Cuffed's RestrainableCapability: equips restraints from items, ticks them and passes input to them.
package com.lazrproductions.cuffed.cap;

import com.lazrproductions.cuffed.cap.base.IRestrainableCapability;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistry;

public class RestrainableCapability implements IRestrainableCapability {
    private final ServerPlayer player;
    private AbstractRestraint armRestraint;
    private AbstractRestraint legRestraint;

    public RestrainableCapability(ServerPlayer player) {
        this.player = player;
    }

    @Override
    public AbstractRestraint getArmRestraint() {
        return armRestraint;
    }

    @Override
    public AbstractRestraint getLegRestraint() {
        return legRestraint;
    }

    @Override
    public AbstractRestraint getRestraint(RestraintType type) {
        return type == RestraintType.Arm ? armRestraint : legRestraint;
    }

    @Override
    public void setArmRestraintWithoutWarning(Player player, AbstractRestraint restraint) {
        armRestraint = restraint;
    }

    @Override
    public void setLegRestraintWithoutWarning(Player player, AbstractRestraint restraint) {
        legRestraint = restraint;
    }

    /** Builds the restraint registered for this item and type, puts it on and calls its equip hooks. */
    public AbstractRestraint equip(ItemStack stack, ServerPlayer captor, RestraintType type) {
        for (ForgeRegistry<?> registry : ForgeRegistry.ALL.values()) {
            for (Object value : registry.getValues()) {
                if (value instanceof AbstractRestraint registered && registered.getType() == type && stack.m_150930_(registered.getItem())) {
                    AbstractRestraint restraint;
                    try {
                        restraint = registered.getClass().getConstructor(ItemStack.class, ServerPlayer.class, ServerPlayer.class).newInstance(stack, player, captor);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot build " + registered.getId(), e);
                    }
                    if (type == RestraintType.Arm) {
                        armRestraint = restraint;
                    } else {
                        legRestraint = restraint;
                    }
                    restraint.onEquippedServer(player, captor);
                    restraint.onEquippedClient(player, captor);
                    return restraint;
                }
            }
        }
        throw new IllegalArgumentException("No " + type + " restraint for " + stack);
    }

    private List<AbstractRestraint> worn() {
        return Stream.of(armRestraint, legRestraint).filter(Objects::nonNull).toList();
    }

    /** One game tick of the player: the worn restraints tick on the server and on the client. */
    public void tick() {
        player.m_8119_();
        for (AbstractRestraint restraint : worn()) {
            // Both hooks get the same ServerPlayer, one after the other. In the game the client
            // hook runs on the client's own copy of the player, in its own tick.
            restraint.onTickServer(player);
            restraint.onTickClient(player);
        }
    }

    public void onKeyInput(int key, int action) {
        worn().forEach(restraint -> restraint.onKeyInput(player, key, action));
    }

    public void onMouseInput(int button, int action) {
        worn().forEach(restraint -> restraint.onMouseInput(player, button, action));
    }
}
