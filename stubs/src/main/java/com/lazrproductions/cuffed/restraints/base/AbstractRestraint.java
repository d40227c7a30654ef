// Stand-in for Cuffed's AbstractRestraint: a restraint worn by a player, made from an item stack.
package com.lazrproductions.cuffed.restraints.base;

import com.lazrproductions.cuffed.entity.animation.ArmRestraintAnimationFlags;
import com.lazrproductions.cuffed.entity.animation.LegRestraintAnimationFlags;
import com.lazrproductions.cuffed.restraints.client.RestraintModelInterface;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractRestraint {
    public int clientSidedDurability;
    private ItemStack stack = ItemStack.f_41583_;
    private ServerPlayer player;

    public AbstractRestraint() {
    }

    public AbstractRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
        this.stack = stack;
        this.player = player;
        if (this instanceof IEnchantableRestraint enchantable) {
            enchantable.setEnchantments(stack.m_41785_().m_6426_());
        }
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public abstract RestraintType getType();

    public abstract ResourceLocation getId();

    public abstract String getActionBarLabel();

    public abstract String getName();

    public abstract Item getItem();

    public abstract Item getKeyItem();

    public abstract ArmRestraintAnimationFlags getArmAnimationFlags();

    public abstract LegRestraintAnimationFlags getLegAnimationFlags();

    public abstract SoundEvent getEquipSound();

    public abstract SoundEvent getUnequipSound();

    public abstract boolean AllowBreakingBlocks();

    public abstract boolean AllowItemUse();

    public abstract boolean AllowMovement();

    public abstract boolean AllowSprinting();

    public abstract boolean AllowJumping();

    public abstract boolean getLockpickable();

    public abstract int getLockpickingProgressPerPick();

    public abstract int getLockpickingSpeedIncreasePerPick();

    public abstract RestraintModelInterface getModelInterface();

    public ItemStack saveToItemStack() {
        ItemStack saved = new ItemStack(getItem());
        if (stack.m_41783_() != null) {
            saved.m_41751_(stack.m_41783_().m_6426_());
        }
        if (this instanceof IEnchantableRestraint enchantable && enchantable.getEnchantments() != null && !enchantable.getEnchantments().isEmpty()) {
            saved.m_41784_().m_128365_("Enchantments", enchantable.getEnchantments().m_6426_());
        }
        if (this instanceof IBreakableRestraint breakable) {
            saved.m_41721_(breakable.getMaxDurability() - breakable.getDurability());
        }
        return saved;
    }

    public void onTickServer(ServerPlayer player) {
    }

    public void onTickClient(Player player) {
    }

    public void onEquippedServer(ServerPlayer player, ServerPlayer captor) {
        player.m_9236_().m_5594_(null, player.m_20183_(), getEquipSound(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public void onEquippedClient(Player player, Player captor) {
    }

    public void onUnequippedServer(ServerPlayer player) {
        player.m_9236_().m_5594_(null, player.m_20183_(), getUnequipSound(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public void onUnequippedClient(Player player) {
    }

    public void onLoginServer(ServerPlayer player) {
    }

    public void onLoginClient(Player player) {
    }

    public void onLogoutServer(ServerPlayer player) {
    }

    public void onLogoutClient(Player player) {
    }

    public void onDeathServer(ServerPlayer player) {
    }

    public void onDeathClient(Player player) {
    }

    public void onJumpServer(ServerPlayer player) {
    }

    public void onJumpClient(Player player) {
    }

    public float onLandServer(ServerPlayer player, float distance, float damageMultiplier) {
        return damageMultiplier;
    }

    public void onLandClient(Player player, float distance, float damageMultiplier) {
    }

    public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window) {
    }

    public void onKeyInput(Player player, int key, int action) {
        attemptToBreak(player, key, action);
    }

    public void onMouseInput(Player player, int button, int action) {
        attemptToBreak(player, button, action);
    }

    private void attemptToBreak(Player player, int key, int action) {
        if (action == 1 && this instanceof IBreakableRestraint breakable && breakable.canBeBrokenOutOf()) {
            breakable.attemptToBreak(player, key, action, Minecraft.m_91087_().f_91066_);
        }
    }
}
