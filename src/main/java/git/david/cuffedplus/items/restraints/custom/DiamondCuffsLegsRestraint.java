/*
 * Implements the diamond-cuffs leg restraint for the Cuffed restraint framework. It reports
 * movement and sprinting as disallowed, keeps a server-side durability, and runs a client-side
 * break minigame that sends utility packet 102 to the server. The server pushes durability changes
 * back as packet 101 and announces a break as packet 103, dropping the item when durability
 * reaches zero. Key, lockpick and break-out permissions all inspect the restraint of this type
 * stored in the player's restrainable capability, reading its Timer flag and its ticks time
 * through IAbstractRestraintAccessor, so those methods expect the player to already wear such a
 * restraint. Enchantments are held as a list of compound tags that lengthen the break cooldown,
 * and a nested client-only class supplies the rendered model, layer and texture.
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
import git.david.cuffedplus.items.restraints.client.model.DiamondCuffsLegsModel;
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

public class DiamondCuffsLegsRestraint extends AbstractLegRestraint implements IBreakableRestraint, IEnchantableRestraint {

    public static final ResourceLocation ID = ModRestraints.DIAMOND_CUFFS_LEGS.getId();

    public static final Item ITEM = ModItems.DIAMOND_CUFFS.get();

    public static final Item KEY = ModItems.DIAMOND_CUFFS_KEY.get();

    public static final LegRestraintAnimationFlags LEG_ANIMATION_FLAGS = LegRestraintAnimationFlags.NONE;

    private final ItemStack sourceStack;

    /**
     * Server config viewed through the mixin interface; only canBeBrokenOutOf reads it, to let
     * time-locked restraints be broken anyway.
     */
    ICuffedPlusServerConfigMixin config = (ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG;

    int lastBarIndex = 0;

    /**
     * Client-side ticks left before another break attempt counts. It starts at 4, so the first few
     * client ticks after creation ignore attempts, and attemptToBreak resets it to a random value
     * after each successful roll.
     */
    float breakCooldown = 4.0F;
    
    /**
     * Server-side remaining durability, kept within 0..getMaxDurability by setDurability; the
     * default 100 only survives on instances built with the no-argument constructor.
     */
    private int durability = 100;

    public DiamondCuffsLegsRestraint() {
        // Used for client side representation
        enchantments = new ListTag();
        sourceStack = ItemStack.f_41583_;
    }

    public DiamondCuffsLegsRestraint(ItemStack itemStack, ServerPlayer player, ServerPlayer captor) {
        super(itemStack, player, captor);
        // Remaining durability is the item's maximum minus the stack's m_41773_ value, so a stack
        // reading 120 against a maximum of 500 starts this restraint at 380.
        this.durability = this.getMaxDurability() - itemStack.m_41773_();
        sourceStack = itemStack;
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
        return DiamondCuffsLegsRestraint.ITEM;
    }

    @Override
    public Item getKeyItem() {

        // Looks up the restraint of this type from the wearer's capability, which may be a
        // different object than this one, then reads the Timer flag from its saved stack and its
        // ticks time. The assert only fires when assertions are enabled; otherwise a missing
        // restraint fails on the next line.
        RestrainableCapability cap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert cap.getRestraint(this.getType()) != null;
        ItemStack stack = cap.getRestraint(this.getType()).saveToItemStack(); // Assumes that the player is already locked into a time lock restraint.
        long ticks_time = ((IAbstractRestraintAccessor) cap.getRestraint(this.getType())).getTicksTime();

        // If the restraint doesn't currently have a timer on it, or if it's currently at ticks max of 0, then release it
        if (stack.m_41784_().m_128471_("Timer") == false && ticks_time <= 0) {
            // The key only applies when no Timer flag is set and the ticks time has run down to
            // zero or below. While a timer is active, the result is the item of the
            // ItemStack.f_41583_ constant instead of KEY.
            return DiamondCuffsLegsRestraint.KEY;
        }
        return ItemStack.f_41583_.m_41720_();
    }

    @Override
    public ArmRestraintAnimationFlags getArmAnimationFlags() {
        return ArmRestraintAnimationFlags.NONE;
    }

    @Override
    public LegRestraintAnimationFlags getLegAnimationFlags() {
        return DiamondCuffsLegsRestraint.LEG_ANIMATION_FLAGS;
    }

    @Override
    public SoundEvent getEquipSound() {
        return ModSounds.DIAMOND_CUFFS_EQUIP;
    }

    @Override
    public SoundEvent getUnequipSound() {
        return SoundEvents.f_11672_;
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
        // Rebuilds the saved stack on every call and returns its AllowJumping flag, so the answer
        // follows whatever saveToItemStack writes at that moment.
        return saveToItemStack().m_41784_().m_128471_("AllowJumping");
    }

    @Override
    public boolean canBeBrokenOutOf() {
        RestrainableCapability cap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert cap.getRestraint(this.getType()) != null;
        ItemStack stack = cap.getRestraint(this.getType()).saveToItemStack(); // Assumes that the player is already locked into a time lock restraint.
        long ticks_time = ((IAbstractRestraintAccessor) cap.getRestraint(this.getType())).getTicksTime();

        // If the restraint doesn't currently have a timer on it, or if it's currently at ticks max of 0, then release it
        // Or allow the restraint to be removed during Timer if config allow it
        if ((stack.m_41784_().m_128471_("Timer") == false && ticks_time <= 0) || config.allowBreakingTimeLockedRestraints()) {
            // Same lookup as getKeyItem. The gate passes either when the timer is absent and
            // expired, or when the config allows breaking time-locked restraints regardless of the
            // timer. When it passes, the result is true exactly when the stored CanBeBrokenOutOf
            // flag reads false.
            return stack.m_41784_().m_128471_("CanBeBrokenOutOf") == false;
        }
        return false;
    }

    @Override
    public boolean getLockpickable() {
        RestrainableCapability cap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert cap.getRestraint(this.getType()) != null;
        ItemStack stack = cap.getRestraint(this.getType()).saveToItemStack(); // Assumes that the player is already locked into a time lock restraint.
        long ticks_time = ((IAbstractRestraintAccessor) cap.getRestraint(this.getType())).getTicksTime();

        // Only lockpickable if the restraint doesn't currently have a timer on it and it's at ticks max of 0
        if ((stack.m_41784_().m_128471_("Timer") == false && ticks_time <= 0) == false) {
            return false;
        }
        return stack.m_41784_().m_128471_("Lockpickable") == false;
    }

    @Override
    public int getLockpickingProgressPerPick() {
        return 2;
    }

    @Override
    public int getLockpickingSpeedIncreasePerPick() {
        return 4;
    }

    @Override
    public void onTickServer(ServerPlayer player) {
        super.onTickServer(player);
    }

    @Override
    public void onTickClient(Player player) {
        super.onTickClient(player);
        // Counts the break cooldown down by one per client tick. attemptToBreak ignores keys until
        // it reaches zero or below, so a cooldown of 25 blocks attempts for 25 client ticks.
        if (breakCooldown > 0)
            breakCooldown--;
    }

    @Override
    public void onEquippedServer(ServerPlayer player, ServerPlayer captor) {
        super.onEquippedServer(player, captor);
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
        // Returns a constant 1.0 whatever the fall distance or incoming multiplier, and does not
        // call the superclass.
        return 1.0f;
    }

    @Override
    public void onLandClient(Player player, float distance, float damageMultiplier) {
    }

    @Override
    public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window) {
        super.renderOverlay(player, graphics, partialTick, window);

        // Render break cooldown flash effect
        float tint = Mth.m_14036_(breakCooldown / 10F, 0F, 1F) + 1.0F;
        
        // Tint is the cooldown divided by 10, clamped to 0..1, plus 1, so it spans 1.0 to 2.0: a
        // cooldown of 5 gives 1.5, and anything at 10 or above gives 2.0. The colour is reset to
        // all ones after the icon so later overlay draws are untinted.
        graphics.m_280246_(tint, tint, tint, 1F);
        // Render chain icon above the center of the screen
        int iconWidth = 28;
        int iconHeight = 28;
        // Centres the 28-pixel icon horizontally and lifts it 65 pixels above the point one icon
        // height over the vertical centre; window values of 800 and 600 give x = 386 and y = 207.
        int x = window.m_85445_() / 2 - iconWidth / 2;
        int y = window.m_85446_() / 2 - iconHeight - 65;
        ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.DIAMOND_CHAIN_ICON);
        graphics.m_280246_(1F, 1F, 1F, 1F);

        // Progress is the client's durability copy divided by the maximum, clamped to 0..1. For
        // example, 250 of 500 draws a half bar placed just below the icon, overlapping it by 2
        // pixels.
        float progress = Mth.m_14036_((float) clientSidedDurability / (float) getMaxDurability(), 0F, 1F);
        ScreenUtilities.drawGenericProgressBar(graphics, new BlitCoordinates(x, y + iconHeight - 2, iconWidth, iconHeight), progress);
    }

    @Override
    public void onKeyInput(Player player, int key, int action) {
        super.onKeyInput(player, key, action);
    }

    @Override
    public void onMouseInput(Player player, int button, int action) {
        super.onMouseInput(player, button, action);
    }

    @Nonnull
    @OnlyIn(Dist.CLIENT)
    public RestraintModelInterface getModelInterface() {
        // A new model interface object is created on every call.
        return new DiamondCuffsLegsRestraintModelInterface();
    }

    @Override
    public SoundEvent getBreakSound() {
        return SoundEvents.f_12018_;
    }

    @Override
    public boolean isKeyToAttemptBreak(int key, Options options) {
        // Only the two key mappings read from options count as break keys; the raw key code is
        // compared against each mapping's bound key.
        return key == options.f_92086_.getKey().m_84873_() || key == options.f_92088_.getKey().m_84873_();
    }

    /**
     * If true, only attempt to break out if the key pressed was a different key than the last key pressed.
     * Accompanying method: isKeyToAttemptBreak(int key, Options options)
     */
    @Override
    public boolean requireAlternateKeysToAttemptBreak() {
        return true;
    }

    @Override
    public int getMaxDurability() {
        // Maximum durability comes from the DIAMOND_CUFFS item's getMaxDamage on its m_7968_
        // stack, so it follows the item definition and is recomputed on each call.
        return ModItems.DIAMOND_CUFFS.get().getMaxDamage(ModItems.DIAMOND_CUFFS.get().m_7968_());
    }

    @Override
    public boolean dropItemOnBroken() {
        return true;
    }

    @Override
    public int getDurability() {
        return this.durability;
    }

    int lastKeyPressed = -1;

    @Override
    public void attemptToBreak(Player player, int key, int action, Options options) {
        // Attempts are ignored while the cooldown is positive or for keys other than the two break
        // keys. With alternation required, repeating the last key that succeeded is also ignored.
        if (breakCooldown <= 0 && isKeyToAttemptBreak(key, options)) {
            if (!(requireAlternateKeysToAttemptBreak() && key == lastKeyPressed)) {
                // lastKeyPressed is updated only on a successful roll, so after a failed press of
                // the other key, that same key can be tried again.
                Random random = new Random();
                double chance = 0.50D;
                double cooldownMultiplier = 1D;

                // The instanceof test always holds because the class implements
                // IEnchantableRestraint.
                if (this instanceof IEnchantableRestraint) {
                    if (this.hasEnchantment(Enchantments.f_44986_)) {
                        double level = this.getEnchantmentLevel(Enchantments.f_44986_);
                        double percent = level / 3D; // Each Unbreaking level adds a third to the cooldown multiplier
                        // The success chance stays at 0.5 with or without the enchantment; only
                        // the cooldown grows, e.g. level 3 gives a multiplier of 2.0.
                        chance = 0.5D;
                        cooldownMultiplier += percent;
                    }
                }
                // On success, the pressed key is remembered, a sound plays for the player and
                // utility packet 102 goes to the server. The cooldown then becomes
                // random.nextInt(20), which is 0 to 19, plus Mth.m_14107_ of 20 times the
                // multiplier: 20.0 unenchanted, 40.0 at level 3.
                if (random.nextDouble() < chance) {
                    lastKeyPressed = key;
                    player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1.0F, Mth.m_216267_(player.m_217043_(), 0.9F, 1.1F));
                    CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0, "");
                    breakCooldown = random.nextInt(20) + Mth.m_14107_(20 * cooldownMultiplier);
                }
            }
        }
    }

    @Override
    public void setDurability(ServerPlayer player, int durability) {
        // Clamps the requested value into 0..getMaxDurability before storing it, so callers may
        // pass overshooting or negative sums.
        if (durability > this.getMaxDurability()) {
            durability = this.getMaxDurability();
        }

        if (durability < 0) {
            durability = 0;
        }

        this.durability = durability;
        // Every change, including a clamped one, is pushed to this player as utility packet 101
        // carrying the new value. Reaching zero breaks the restraint immediately on the server.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0, "");

        if (this.durability <= 0) {
            this.onBrokenServer(player);
        }

    }

    /**
     * Adds a signed amount and leaves the clamping, syncing and breaking to setDurability. With
     * durability 3, an amount of -5 yields -2, which is clamped to 0 and triggers onBrokenServer.
     */
    public void incrementDurability(ServerPlayer player, int amount) {
        int newValue = this.getDurability() + amount;
        this.setDurability(player, newValue);
    }

    @Override
    public void onBrokenServer(ServerPlayer player) {
        // Packet 103 tells the client about the break first. The capability's saved stack is then
        // read while the restraint is still stored, before the slot is cleared at the end, because
        // its DropTimeLock flag is needed further down.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0, "");
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(player);
        assert playerCap.getRestraint(this.getType()) != null;
        ItemStack stack = playerCap.getRestraint(this.getType()).saveToItemStack(); // Assumes that the player is already locked into a time lock restraint.
    
        Random RAND = new Random();
        // Plays getBreakSound at volume 0.8 with pitch nextFloat() * 0.2 + 0.9, so between 0.9 and
        // 1.1.
        player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS, 0.8F, RAND.nextFloat() * 0.2F + 0.9F);

        ModStatistics.awardRestraintBroken(player, this);
        if (this.dropItemOnBroken()) {
            ItemStack dropItemStack = this.saveToItemStack();
            // The dropped copy is rebuilt from this restraint, with its m_41721_ value set to one
            // less than its m_41776_ value. It is then spawned 0.6 above the player's m_20186_
            // coordinate.
            dropItemStack.m_41721_(dropItemStack.m_41776_() - 1);

            // Drop the item
            ItemEntity droppedItem = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), dropItemStack);
            droppedItem.m_32060_(); // This removes the pickup delay of the item drop.
            player.m_9236_().m_7967_(droppedItem);
        }
        
        // Drop the time lock as well if the restraint was marked to do so
        if (stack.m_41784_().m_128471_("DropTimeLock")) {
            // A fresh time lock item is dropped at the same spot only when the captured stack
            // carries DropTimeLock, independent of dropItemOnBroken.
            ItemStack dropItemStack = new ItemStack(ModItems.TIME_LOCK.get());
            // Drop the item
            ItemEntity droppedItem = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), dropItemStack);
            droppedItem.m_32060_(); // This removes the pickup delay of the item drop.
            player.m_9236_().m_7967_(droppedItem);
        }
       
        // Clears the capability slot that matches getType, using the setters that skip the warning
        // path.
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        if (this.getType() == RestraintType.Arm) {
            cap.setArmRestraintWithoutWarning(player, null);
        } else {
            cap.setLegRestraintWithoutWarning(player, null);
        }
    }

    @Override
    public void onBrokenClient(Player player) {
    }

    /**
     * Enchantments as a list of compound tags, one per enchantment; the no-argument constructor
     * starts it empty.
     */
    ListTag enchantments;

    @Override
    public ListTag getEnchantments() {
        return enchantments;
    }

    @Override
    public void setEnchantments(ListTag enchantment) {
        this.enchantments = enchantment;
    }

    @Override
    public boolean hasEnchantment(Enchantment enchantment) {
        // Linear scan comparing each tag's enchantment id with the requested one; tags whose id
        // reads as null are skipped, and an empty list returns false.
        ResourceLocation enchantmentToLookFor = EnchantmentHelper.m_182432_(enchantment);

        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag tag = enchantments.m_128728_(i);
            ResourceLocation enchantmentLocation = EnchantmentHelper.m_182446_(tag);

            if (enchantmentLocation != null) {
                if (enchantmentLocation.equals(enchantmentToLookFor)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getEnchantmentLevel(Enchantment enchantment) {
        // Returns the level of the first tag whose id matches, or 0 when none does; attemptToBreak
        // only calls this after hasEnchantment succeeds.
        ResourceLocation enchantmentToLookFor = EnchantmentHelper.m_182432_(enchantment);

        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag tag = enchantments.m_128728_(i);
            ResourceLocation enchantmentLocation = EnchantmentHelper.m_182446_(tag);

            if (enchantmentLocation != null) {
                if (enchantmentLocation.equals(enchantmentToLookFor)) {
                    return EnchantmentHelper.m_182438_(tag);
                }
            }
        }
        return 0;
    }

    @Override
    public void enchant(Enchantment enchantment, int level) {
        ResourceLocation enchantmentToAdd = EnchantmentHelper.m_182432_(enchantment);

        // Appends a new tag without checking for an existing entry, so enchanting twice leaves two
        // tags, and the lookups above only ever see the first.
        enchantments.add(EnchantmentHelper.m_182443_(enchantmentToAdd, level));
    }

    @OnlyIn(Dist.CLIENT)
    public static class DiamondCuffsLegsRestraintModelInterface extends RestraintModelInterface {
        static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = DiamondCuffsLegsModel.class;
        static final ModelLayerLocation MODEL_LAYER = ModModelLayers.DIAMOND_CUFFS_LEGS_LAYER;
        static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus", "textures/entity/diamond_cuffs.png");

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
