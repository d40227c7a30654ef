/*
 * Defines a wooden leg restraint that blocks walking and sprinting, lets the wearer break free by
 * tapping keys, and tracks durability, enchantments and time-lock flags. Most rule checks look up
 * the restraint the player's capability currently holds for this type and read flags from its
 * saved stack. On the client, attemptToBreak rolls a chance and, on success, sends a request to
 * the server and starts a cooldown that onTickClient counts down. On the server, setDurability
 * clamps the value and tells the client, and calls onBrokenServer once durability reaches zero.
 * onBrokenServer drops items and empties the capability's restraint slot.
 */
package git.david.cuffedplus.items.restraints.custom;

import com.lazrproductions.cuffed.CuffedMod;
import com.lazrproductions.cuffed.api.CuffedAPI;
import com.lazrproductions.cuffed.cap.RestrainableCapability;
import com.lazrproductions.cuffed.cap.base.IRestrainableCapability;
import com.lazrproductions.cuffed.entity.animation.ArmRestraintAnimationFlags;
import com.lazrproductions.cuffed.entity.animation.LegRestraintAnimationFlags;
import com.lazrproductions.cuffed.init.ModStatistics;
import com.lazrproductions.cuffed.restraints.base.AbstractLegRestraint;
import com.lazrproductions.cuffed.restraints.base.IBreakableRestraint;
import com.lazrproductions.cuffed.restraints.base.IEnchantableRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;
import com.lazrproductions.cuffed.restraints.client.RestraintModelInterface;
import com.lazrproductions.lazrslib.client.screen.ScreenUtilities;
import com.lazrproductions.lazrslib.client.screen.base.BlitCoordinates;
import com.mojang.blaze3d.platform.Window;

import git.david.cuffedplus.config.ICuffedPlusServerConfigMixin;
import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModModelLayers;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.init.ModSounds;
import git.david.cuffedplus.items.restraints.base.IAbstractRestraintAccessor;
import git.david.cuffedplus.items.restraints.client.model.WoodCuffsLegsModel;
import git.david.cuffedplus.misc.Icons;

import java.util.Random;

import javax.annotation.Nonnull;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class WoodCuffsLegsRestraint extends AbstractLegRestraint implements IBreakableRestraint, IEnchantableRestraint {
    public static final ResourceLocation ID = ModRestraints.WOOD_CUFFS_LEGS.getId();
    public static final Item ITEM = ModItems.WOOD_CUFFS.get();
    public static final Item KEY = ModItems.WOOD_CUFFS_KEY.get();
    public static final LegRestraintAnimationFlags LEG_ANIMATION_FLAGS = LegRestraintAnimationFlags.NONE;
    /**
     * Stack the restraint was built from; the no-argument constructor fills it with
     * ItemStack.f_41583_.
     */
    private final ItemStack sourceStack;
    /**
     * Server config cast to the mixin interface so canBeBrokenOutOf can ask whether time-locked
     * restraints may still be broken.
     */
    ICuffedPlusServerConfigMixin config = (ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG;
    int lastBarIndex = 0;
    /**
     * Client-side countdown, lowered by one per onTickClient call; break attempts only count once
     * it is at or below zero, and renderOverlay enlarges the icon while it is positive.
     */
    float breakCooldown = 4f;
    /**
     * Key code of the last successful break attempt, used to force alternating keys; -1 matches no
     * key at the start.
     */
    int lastKeyPressed = -1;
    ListTag enchantments;
    /**
     * Server-side durability; only setDurability changes it, and it keeps it within zero and
     * getMaxDurability.
     */
    private int durability = 100;

    public WoodCuffsLegsRestraint() {
        this.enchantments = new ListTag();
        this.sourceStack = ItemStack.f_41583_;
    }

    /**
     * Starting durability is the maximum minus the stack's m_41773_ value, so a stack with a
     * higher value starts weaker.
     */
    public WoodCuffsLegsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
        super(stack, player, captor);
        this.durability = this.getMaxDurability() - stack.m_41773_();
        this.sourceStack = stack;
    }

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public String getActionBarLabel() {
        return "info.cuffed.restraints.legcuffs.action_bar";
    }

    @Override
    public String getName() {
        return "info.cuffed.restraints.legcuffs.name";
    }

    @Override
    public Item getItem() {
        return ITEM;
    }

    @Override
    public Item getKeyItem() {
        // The Timer flag or a positive tick count from the capability's current restraint means a
        // time lock is active; in that case the item of ItemStack.f_41583_ is returned instead of
        // KEY.
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert playerCap.getRestraint(this.getType()) != null;
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor) playerCap.getRestraint(this.getType())).getTicksTime();
        return restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0L ? ItemStack.f_41583_.m_41720_() : KEY;
    }

    @Override
    public ArmRestraintAnimationFlags getArmAnimationFlags() {
        return ArmRestraintAnimationFlags.NONE;
    }

    @Override
    public LegRestraintAnimationFlags getLegAnimationFlags() {
        return LEG_ANIMATION_FLAGS;
    }

    @Override
    public SoundEvent getEquipSound() {
        return ModSounds.WOOD_CUFFS_EQUIP;
    }

    @Override
    public SoundEvent getUnequipSound() {
        return SoundEvents.f_12630_;
    }

    @Override
    public boolean AllowBreakingBlocks() {
        return true;
    }

    @Override
    public boolean AllowItemUse() {
        return true;
    }

    @Override
    public boolean AllowMovement() {
        return false;
    }

    @Override
    public boolean AllowSprinting() {
        return false;
    }

    @Override
    public boolean AllowJumping() {
        // Reads the AllowJumping boolean from this restraint's own saved stack tag, so jumping
        // follows whatever flag the stack carries.
        return this.saveToItemStack().m_41784_().m_128471_("AllowJumping");
    }

    @Override
    public boolean canBeBrokenOutOf() {
        // Breaking is open when no time lock is active, or when the config allows breaking
        // time-locked restraints; either way a set CanBeBrokenOutOf flag makes the result false.
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert playerCap.getRestraint(this.getType()) != null;
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor) playerCap.getRestraint(this.getType())).getTicksTime();
        if (!restraintStack.m_41784_().m_128471_("Timer") && ticks_time <= 0L || config.allowBreakingTimeLockedRestraints())
            return !restraintStack.m_41784_().m_128471_("CanBeBrokenOutOf");
        return false;
    }

    @Override
    public boolean getLockpickable() {
        // Returns true only when the Timer flag is unset, the tick count is zero or less, and the
        // Lockpickable flag is unset; unlike canBeBrokenOutOf, no config setting overrides the
        // time lock here.
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert playerCap.getRestraint(this.getType()) != null;
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor) playerCap.getRestraint(this.getType())).getTicksTime();
        return !restraintStack.m_41784_().m_128471_("Timer") && ticks_time <= 0L && !restraintStack.m_41784_().m_128471_("Lockpickable");
    }

    @Override
    public int getLockpickingProgressPerPick() {
        return 4;
    }

    @Override
    public int getLockpickingSpeedIncreasePerPick() {
        return 2;
    }

    @Override
    public void onTickServer(ServerPlayer player) {
        super.onTickServer(player);
    }

    @Override
    public void onTickClient(Player player) {
        super.onTickClient(player);
        // The countdown stops at zero or below rather than going further negative, because it only
        // runs while the value is positive.
        if (this.breakCooldown > 0)
            this.breakCooldown--;
    }

    @Override
    public void onEquippedServer(ServerPlayer player, ServerPlayer captor) {
        super.onEquippedServer(player, captor);
    }

    @Override
    public void onEquippedClient(Player player, Player captor) {
        super.onEquippedClient(player, captor);
    }

    @Override
    public void onUnequippedServer(ServerPlayer player) {
        super.onUnequippedServer(player);
    }

    @Override
    public void onUnequippedClient(Player player) {
        super.onUnequippedClient(player);
    }

    @Override
    public void onLoginServer(ServerPlayer player) {
    }

    @Override
    public void onLoginClient(Player player) {
    }

    @Override
    public void onLogoutServer(ServerPlayer player) {
    }

    @Override
    public void onLogoutClient(Player player) {
    }

    @Override
    public void onDeathServer(ServerPlayer player) {
    }

    @Override
    public void onDeathClient(Player player) {
    }

    @Override
    public void onJumpServer(ServerPlayer player) {
    }

    @Override
    public void onJumpClient(Player player) {
    }

    @Override
    public float onLandServer(ServerPlayer player, float distance, float damageMultiplier) {
        // The distance and multiplier are ignored; every landing returns 1.0.
        return 1.0F;
    }

    @Override
    public void onLandClient(Player player, float distance, float damageMultiplier) {
    }

    @Override
    public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window) {
        super.renderOverlay(player, graphics, partialTick, window);
        // Passes breakCooldown / 10 with bounds 0 and 1 to m_14036_ and adds 1, so a fresh
        // cooldown of 4 gives 1.4 and a finished cooldown gives 1.
        float scale = Mth.m_14036_(this.breakCooldown / 10.0f, 0.0f, 1.0f) + 1.0f;
        graphics.m_280246_(scale, scale, scale, 1.0F);
        int iconWidth = 28;
        int iconHeight = 28;
        // With iconWidth 28, x is half the window's m_85445_ value minus 14; y places the icon 65
        // pixels above a point one icon-height above the middle.
        int x = window.m_85445_() / 2 - iconWidth / 2;
        int y = window.m_85446_() / 2 - iconHeight - 65;
        ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.WOOD_CHAIN_ICON);
        // Restores the m_280246_ arguments to 1 so the progress bar below is not drawn with the
        // icon's scale value.
        graphics.m_280246_(1f, 1f, 1f, 1f);
        // Progress uses the client's copy of durability, kept separately from the server field,
        // divided by the maximum and bounded to 0 to 1; for example 30 of 60 gives 0.5.
        float progress = Mth.m_14036_((float) this.clientSidedDurability / this.getMaxDurability(), 0f, 1f);
        // The bar starts 2 pixels above the icon's bottom edge, so it overlaps the icon slightly.
        ScreenUtilities.drawGenericProgressBar(graphics, new BlitCoordinates(x, y + iconHeight - 2, iconWidth, iconHeight),
                progress);
    }

    @Override
    public void onKeyInput(Player player, int keyCode, int action) {
        super.onKeyInput(player, keyCode, action);
    }

    @Override
    public void onMouseInput(Player player, int keyCode, int action) {
        super.onMouseInput(player, keyCode, action);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    @Nonnull
    public RestraintModelInterface getModelInterface() {
        return new WoodCuffsLegsRestraintModelInterface();
    }

    @Override
    public SoundEvent getBreakSound() {
        return SoundEvents.f_12018_;
    }

    @Override
    public boolean isKeyToAttemptBreak(int keyCode, Options options) {
        // Only the keys bound to two Options mappings, f_92086_ and f_92088_, count as break
        // attempts.
        return keyCode == options.f_92086_.getKey().m_84873_() || keyCode == options.f_92088_.getKey().m_84873_();
    }

    @Override
    public boolean requireAlternateKeysToAttemptBreak() {
        return true;
    }

    @Override
    public int getMaxDurability() {
        // The maximum comes from the cuffs item's getMaxDamage on its m_7968_ stack, not from this
        // restraint's source stack.
        return ModItems.WOOD_CUFFS.get().getMaxDamage(ModItems.WOOD_CUFFS.get().m_7968_());
    }

    @Override
    public boolean dropItemOnBroken() {
        return true;
    }

    @Override
    public int getDurability() {
        return this.durability;
    }

    @Override
    public void attemptToBreak(Player player, int keyCode, int action, Options options) {
        // Because requireAlternateKeysToAttemptBreak returns true, the same key cannot succeed
        // twice in a row; lastKeyPressed only changes on success, so after a failed roll the same
        // key may try again.
        if (this.breakCooldown <= 0 && this.isKeyToAttemptBreak(keyCode, options) && (!this.requireAlternateKeysToAttemptBreak() || keyCode != this.lastKeyPressed)) {
            Random random = new Random();
            double chance = 0.5D;
            double cooldownMultiplier = 1.0D;
            if (this instanceof IEnchantableRestraint && this.hasEnchantment(Enchantments.f_44986_)) {
                // Divides the enchantment level by 3 to lengthen the cooldown; level 3 gives a
                // bonus of 1.0 and a multiplier of 2.0.
                double levelBonus = (double) this.getEnchantmentLevel(Enchantments.f_44986_) / 3.0D;
                chance += 0.0D;
                cooldownMultiplier += levelBonus;
            }
            // Each qualifying key press has a 50% chance; a failed roll sets no cooldown, so the
            // next press can try at once.
            if (random.nextDouble() < chance) {
                this.lastKeyPressed = keyCode;
                player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1.0F, Mth.m_216267_(player.m_217043_(), 0.9F, 1.1F));
                // Utility code 102 is what reaches the server; durability itself changes only on
                // the server side.
                CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0.0D, "");
                // The new cooldown is 0 to 19 random ticks plus the m_14107_ result of 20 times
                // the multiplier; with no enchantment that is m_14107_(20.0), and at level 3 it is
                // m_14107_(40.0).
                this.breakCooldown = random.nextInt(20) + Mth.m_14107_(20.0D * cooldownMultiplier);
            }
        }
    }

    @Override
    public void setDurability(ServerPlayer player, int value) {
        // Out-of-range input is clamped first; for example durability 3 with incrementDurability
        // of -5 becomes -2, is raised to 0, and breaks the restraint.
        if (value > this.getMaxDurability())
            value = this.getMaxDurability();
        if (value < 0)
            value = 0;
        this.durability = value;
        // The client is sent the clamped value with utility code 101 before any break runs, so it
        // sees the final durability of zero.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0.0D, "");
        if (this.durability <= 0)
            this.onBrokenServer(player);
    }

    @Override
    public void incrementDurability(ServerPlayer player, int value) {
        // Negative values lower durability; the result goes through setDurability, so the same
        // clamping and break check apply.
        int newValue = this.getDurability() + value;
        this.setDurability(player, newValue);
    }

    @Override
    public void onBrokenServer(ServerPlayer player) {
        // The client is sent utility code 103 first; the restraint stack is then read from the
        // capability so its DropTimeLock flag is still there before the slot is emptied.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0.0D, "");
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(player);
        assert playerCap.getRestraint(this.getType()) != null;
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        Random random = new Random();
        // Pitch is drawn from 0.9 to 1.1, and the sound plays at the player's position in the
        // player's level.
        player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS, 0.8F, random.nextFloat() * 0.2F + 0.9F);
        ModStatistics.awardRestraintBroken(player, this);
        if (this.dropItemOnBroken()) {
            ItemStack stack = this.saveToItemStack();
            // The dropped copy is this restraint's saved stack, passed its own m_41776_ value
            // minus 1 through m_41721_ before it is spawned.
            stack.m_41721_(stack.m_41776_() - 1);
            // Dropped items spawn 0.6 blocks above the player's position.
            ItemEntity droppedItem = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6D, player.m_20189_(), stack);
            droppedItem.m_32060_();
            player.m_9236_().m_7967_(droppedItem);
        }
        // A restraint flagged DropTimeLock also drops a new time-lock item at the same spot.
        if (restraintStack.m_41784_().m_128471_("DropTimeLock")) {
            ItemStack timeLockStack = new ItemStack(ModItems.TIME_LOCK.get());
            ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6D, player.m_20189_(), timeLockStack);
            itemEntity.m_32060_();
            player.m_9236_().m_7967_(itemEntity);
        }
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        // Empties the arm or leg slot to match this restraint's type; this is done last so every
        // read from the capability above still finds the restraint.
        if (this.getType() == RestraintType.Arm) {
            cap.setArmRestraintWithoutWarning(player, null);
        } else {
            cap.setLegRestraintWithoutWarning(player, null);
        }
    }

    @Override
    public void onBrokenClient(Player player) {
    }

    @Override
    public ListTag getEnchantments() {
        return this.enchantments;
    }

    @Override
    public void setEnchantments(ListTag tag) {
        this.enchantments = tag;
    }

    @Override
    public boolean hasEnchantment(Enchantment enchantment) {
        // Scans the stored list in order and compares each entry's id with the enchantment's id,
        // skipping entries whose id reads as null.
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
        for (int i = 0; i < this.enchantments.size(); i++) {
            CompoundTag enchantmentTag = this.enchantments.m_128728_(i);
            ResourceLocation tagEnchantmentId = EnchantmentHelper.m_182446_(enchantmentTag);
            if (tagEnchantmentId != null && tagEnchantmentId.equals(enchantmentId))
                return true;
        }
        return false;
    }

    @Override
    public int getEnchantmentLevel(Enchantment enchantment) {
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
        // Returns the level of the first matching entry, or 0 when the list has no match, so a
        // missing enchantment adds no cooldown bonus in attemptToBreak.
        for (int i = 0; i < this.enchantments.size(); i++) {
            CompoundTag enchantmentTag = this.enchantments.m_128728_(i);
            ResourceLocation tagEnchantmentId = EnchantmentHelper.m_182446_(enchantmentTag);
            if (tagEnchantmentId != null && tagEnchantmentId.equals(enchantmentId))
                return EnchantmentHelper.m_182438_(enchantmentTag);
        }
        return 0;
    }

    @Override
    public void enchant(Enchantment enchantment, int value) {
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
        // Appends without checking for an existing entry, so enchanting twice leaves two entries
        // and lookups only see the first one.
        this.enchantments.add(EnchantmentHelper.m_182443_(enchantmentId, value));
    }

    /**
     * Client-only holder that gives the renderer the model class, model layer and texture for
     * these cuffs on the legs.
     */
    @OnlyIn(Dist.CLIENT)
    public static class WoodCuffsLegsRestraintModelInterface extends RestraintModelInterface {
        static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = WoodCuffsLegsModel.class;

        static final ModelLayerLocation MODEL_LAYER = ModModelLayers.WOOD_CUFFS_LEGS_LAYER;

        /**
         * The texture path is under the cuffedplus namespace at textures/entity/wood_cuffs.png.
         */
        static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus", "textures/entity/wood_cuffs.png");

        @Override
        public Class<? extends HumanoidModel<? extends LivingEntity>> getRenderedModel() {
            return MODEL_CLASS;
        }

        @Override
        public ModelLayerLocation getRenderedModelLayer() {
            return MODEL_LAYER;
        }

        @Override
        public ResourceLocation getRenderedModelTexture() {
            return MODEL_TEXTURE;
        }
    }
}
