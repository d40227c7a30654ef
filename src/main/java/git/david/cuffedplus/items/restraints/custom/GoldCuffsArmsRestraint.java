/*
 * Defines the gold handcuffs as an arm restraint that can also be broken out of and enchanted.
 * Lock rules (key, lockpicking, breaking out) are read from boolean flags on the item stack that
 * the restraint saves to, and a time lock overrides them. Breaking out runs client side through
 * attemptToBreak, which asks the server over the network. The server then changes durability
 * through setDurability and, at zero, onBrokenServer drops the items and removes the restraint.
 * The client-side breakCooldown counter links key presses, ticks and the overlay tint, and the
 * nested class tells the renderer which model, layer and texture to use.
 */
package git.david.cuffedplus.items.restraints.custom;

import com.lazrproductions.cuffed.CuffedMod;
import com.lazrproductions.cuffed.api.CuffedAPI;
import com.lazrproductions.cuffed.cap.RestrainableCapability;
import com.lazrproductions.cuffed.cap.base.IRestrainableCapability;
import com.lazrproductions.cuffed.entity.animation.ArmRestraintAnimationFlags;
import com.lazrproductions.cuffed.entity.animation.LegRestraintAnimationFlags;
import com.lazrproductions.cuffed.init.ModStatistics;
import com.lazrproductions.cuffed.restraints.base.AbstractArmRestraint;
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
import git.david.cuffedplus.items.restraints.client.model.GoldCuffsArmsModel;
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

/**
 * Exposes static handles to the registered id, item and key item, read once when the class loads,
 * so the registries must already be filled by then.
 */
public class GoldCuffsArmsRestraint extends AbstractArmRestraint implements IBreakableRestraint, IEnchantableRestraint {
    public static final ResourceLocation ID = ModRestraints.GOLD_CUFFS_ARMS.getId();
    public static final Item ITEM = ModItems.GOLD_CUFFS.get();
    public static final Item KEY = ModItems.GOLD_CUFFS_KEY.get();
    public static final ArmRestraintAnimationFlags ARM_ANIMATION_FLAGS = ArmRestraintAnimationFlags.ARMS_TIED_BEHIND;
    /**
     * Stack this restraint was built from; the no-argument constructor uses the empty stack.
     */
    private final ItemStack sourceStack;

    /*** Values ***/
    ICuffedPlusServerConfigMixin config = (ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG;

    // Interaction related
    float breakCooldown = 1.0f;
    /**
     * Key code of the last press that passed the chance roll; -1 means none yet, so either break
     * key is accepted first.
     */
    int lastKeyPressed = -1;

    // Enchantments and durability
    ListTag enchantments;
    /**
     * Server-side durability; 100 is kept only by the no-argument constructor, since the stack
     * constructor recomputes it.
     */
    private int durability = 100;

    /*** Constructors ***/
    public GoldCuffsArmsRestraint() {
        this.enchantments = new ListTag();
        this.sourceStack = ItemStack.f_41583_;
    }

    public GoldCuffsArmsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
        super(stack, player, captor);
        // Starts from the item's max durability minus the damage already on the stack, so a stack
        // with 10 damage out of 100 begins at 90.
        this.durability = getMaxDurability() - stack.m_41773_();
        this.sourceStack = stack;
    }

    /*** Overrides ***/
    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public String getActionBarLabel() {
        return "info.cuffedplus.restraints.handcuffs.action_bar";
    }

    @Override
    public String getName() {
        return "info.cuffedplus.restraints.handcuffs.name";
    }

    @Override
    public Item getItem() {
        return ITEM;
    }

    @Override
    public Item getKeyItem() {
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
                .getRestrainableCapability(getPlayer());
        assert playerCap.getArmRestraint() != null;
        ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();
        // Remaining time-lock ticks, read through the accessor interface from the restraint the
        // capability holds for this type.
        long ticks_time = ((IAbstractRestraintAccessor) playerCap.getRestraint(getType())).getTicksTime();

        // Check if restraint is timelocked
        if (!(restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0)) {
            // Not time locked, so the gold cuffs key opens it.
            return KEY;
        } else {
            // While time locked, returns the empty stack's item, so no real key item matches.
            return ItemStack.f_41583_.m_41720_();
        }
    }

    @Override
    public ArmRestraintAnimationFlags getArmAnimationFlags() {
        return ARM_ANIMATION_FLAGS;
    }

    @Override
    public LegRestraintAnimationFlags getLegAnimationFlags() {
        return LegRestraintAnimationFlags.NONE;
    }

    @Override
    public SoundEvent getEquipSound() {
        return ModSounds.GOLD_CUFFS_EQUIP;
    }

    @Override
    public SoundEvent getUnequipSound() {
        return SoundEvents.f_11672_;
    }

    @Override
    public boolean AllowBreakingBlocks() {
        return false;
    }

    @Override
    public boolean AllowItemUse() {
        return false;
    }

    @Override
    public boolean AllowMovement() {
        return true;
    }

    @Override
    public boolean AllowSprinting() {
        return false;
    }

    @Override
    public boolean AllowJumping() {
        // A true stored "AllowJumping" flag blocks jumping; when the flag is absent it reads
        // false, so jumping is allowed.
        return !saveToItemStack().m_41784_().m_128471_("AllowJumping");
    }

    @Override
    public boolean canBeBrokenOutOf() {
        // Reads its flags from the restraint stored in the capability, not from this instance, so
        // it expects an arm restraint to be equipped.
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
                .getRestrainableCapability(getPlayer());
        assert playerCap.getArmRestraint() != null;
        ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor) playerCap.getRestraint(getType())).getTicksTime();

        // Check if restraint is timelocked
        if (restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0) {
            // Only allow breaking timelocked restraints if server config allows
            if (!config.allowBreakingTimeLockedRestraints()) {
                // A time lock blocks breaking out unless the server config allows it; otherwise
                // the stored flag below decides.
                return false;
            }
        }
        // A true stored "CanBeBrokenOutOf" flag disables breaking out; an absent flag allows it.
        return !restraintStack.m_41784_().m_128471_("CanBeBrokenOutOf");
    }

    @Override
    public boolean getLockpickable() {
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
                .getRestrainableCapability(getPlayer());
        assert playerCap.getArmRestraint() != null;
        ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor) playerCap.getRestraint(getType())).getTicksTime();

        // Check if restraint is timelocked
        if (!(restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0)) {
            // Outside a time lock, a true stored "Lockpickable" flag disables lockpicking and an
            // absent flag allows it; a time lock always disables it.
            return !restraintStack.m_41784_().m_128471_("Lockpickable");
        } else {
            return false;
        }
    }

    @Override
    public int getLockpickingProgressPerPick() {
        return 5;
    }

    @Override
    public int getLockpickingSpeedIncreasePerPick() {
        return 1;
    }

    @Override
    public void onTickServer(ServerPlayer player) {
        super.onTickServer(player);
    }

    @Override
    public void onTickClient(Player player) {
        super.onTickClient(player);
        // Counts the break cooldown down one unit per client tick until it reaches zero or just
        // below; attemptToBreak and the overlay tint both read it.
        if (breakCooldown > 0) {
            breakCooldown -= 1.0f;
        }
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
        return 1.0f;
    }

    @Override
    public void onLandClient(Player player, float distance, float damageMultiplier) {

    }

    @Override
    public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window) {
        super.renderOverlay(player, graphics, partialTick, window);

        // Maps the cooldown to a tint between 1 and 2: 0 gives 1.0, 5 gives 1.5 and 10 or more
        // gives 2.0, so the icon is tinted more strongly right after a break attempt.
        float tint = Mth.m_14036_((breakCooldown / 10.0f), 0.0f, 1.0f) + 1.0f;
        graphics.m_280246_(tint, tint, tint, 1.0f);

        // Draw the chain icon with a durability bar below it
        int iconWidth = 28;
        int iconHeight = 28;
        int x = (window.m_85445_() / 2) - (iconWidth / 2);
        // Centres the icon horizontally and lifts it 65 pixels above the icon's own height from
        // the screen middle; with a scaled height of 240, y is 120 - 28 - 65 = 27.
        int y = (window.m_85446_() / 2) - iconHeight - 65;
        ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.GOLD_CHAIN_ICON);
        // Resets the colour so the tint does not carry over to the progress bar or later drawing.
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        // Uses the client's copy of durability held by the base class, clamped to 0–1 in case it
        // exceeds the maximum or drops below zero.
        float durabilityFraction = Mth
                .m_14036_((float) this.clientSidedDurability / (float) this.getMaxDurability(), 0.0f, 1.0f);
        // Draws the bar two pixels above the icon's bottom edge, so it overlaps the icon slightly.
        ScreenUtilities.drawGenericProgressBar(graphics,
                new BlitCoordinates(x, y + iconHeight - 2, iconWidth, iconHeight), durabilityFraction);
    }

    @Override
    public void onKeyInput(Player player, int keyCode, int action) {
        super.onKeyInput(player, keyCode, action);
    }

    @Override
    public void onMouseInput(Player player, int keyCode, int action) {
        super.onMouseInput(player, keyCode, action);
    }

    @Override
    @Nonnull
    @OnlyIn(Dist.CLIENT)
    public RestraintModelInterface getModelInterface() {
        return new GoldCuffsRestraintModelInterface();
    }

    @Override
    public SoundEvent getBreakSound() {
        return SoundEvents.f_12018_;
    }

    /*** IBreakableRestraint ***/
    @Override
    public boolean isKeyToAttemptBreak(int keyCode, Options options) {
        // Either of two key mappings from the game options counts as a break attempt, compared by
        // their bound key codes.
        return keyCode == options.f_92096_.getKey().m_84873_() || keyCode == options.f_92095_.getKey().m_84873_();
    }

    @Override
    public boolean requireAlternateKeysToAttemptBreak() {
        // With this true, attemptToBreak makes the player alternate between the two break keys.
        return true;
    }

    @Override
    public int getMaxDurability() {
        // Takes the max durability from the registered gold cuffs item's default stack, so
        // durability follows that item's max damage.
        return ModItems.GOLD_CUFFS.get().getMaxDamage(ModItems.GOLD_CUFFS.get().m_7968_());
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
        // Returns early while the cooldown runs, then if the key is not a break key, then if it
        // repeats the last successful key.
        if (breakCooldown > 0) {
            return;
        }
        if (!isKeyToAttemptBreak(keyCode, options)) {
            return;
        }
        if (requireAlternateKeysToAttemptBreak() && keyCode == lastKeyPressed) {
            return;
        }

        // Roll chance and increment cooldown
        Random r = new Random();
        double chance = 0.5;
        double cooldownMultiplier = 1.0;

        // The enchantment only lengthens the cooldown; the chance stays 0.5 at any level.
        if (this instanceof IEnchantableRestraint && this.hasEnchantment(Enchantments.f_44986_)) {
            // Level divided by 3, so level 3 doubles the base cooldown and level 1 raises it by a
            // third.
            double d = ((double) getEnchantmentLevel(Enchantments.f_44986_)) / 3.0d;
            chance = 0.5;
            cooldownMultiplier = 1.0 + d;
        }

        // A failed roll leaves lastKeyPressed and the cooldown unchanged, so the same key may be
        // pressed again at once.
        if (r.nextDouble() < chance) {
            lastKeyPressed = keyCode;
            // Plays a sound for this player with pitch picked between 0.9 and 1.1.
            player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1.0f,
                    Mth.m_216267_(player.m_217043_(), 0.9f, 1.1f));
            // Asks the server to act on the break attempt; durability changes are then expected to
            // come back through setDurability.
            CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0.0f, "");
            // Cooldown is 0–19 random ticks plus floor(20 × multiplier): without the enchantment
            // 20–39, at level 1 floor(26.67) = 26 gives 26–45, at level 3 40–59.
            breakCooldown = r.nextInt(20) + Mth.m_14107_(20 * cooldownMultiplier);
        }
    }

    @Override
    public void setDurability(ServerPlayer player, int value) {
        // Clamps to 0 through the max durability, so overflow and negative results both end inside
        // that range.
        if (value > getMaxDurability()) {
            value = getMaxDurability();
        }
        if (value < 0) {
            value = 0;
        }

        this.durability = value;
        // Sends the clamped value to the player's client before any break handling.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, durability, false, 0.0f,
                "");

        // Reaching zero breaks the restraint here, so callers don't check for it themselves.
        if (this.durability <= 0) {
            onBrokenServer(player);
        }
    }

    @Override
    public void incrementDurability(ServerPlayer player, int value) {
        // Pass a negative value to wear the cuffs down; from 3, an increment of -5 gives -2, which
        // clamps to 0 and breaks them.
        int newValue = this.getDurability() + value;
        setDurability(player, newValue);
    }

    @Override
    public void onBrokenServer(ServerPlayer player) {
        // Tells the client first, before the capability is cleared at the end of this method.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0.0f, "");
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
                .getRestrainableCapability(player);
        assert playerCap.getArmRestraint() != null;
        // Reads the stack's flags now, while the capability still holds the restraint, because the
        // removal at the end clears it.
        ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();

        /* Sound */
        Random random = new Random();
        // Plays the break sound for nearby players with pitch picked between 0.9 and 1.1.
        player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS,
                0.8F, random.nextFloat() * 0.2F + 0.9F);

        // Award statistic
        ModStatistics.awardRestraintBroken(player, this);

        /* Drop restraint item */
        if (dropItemOnBroken()) {
            ItemStack stack = saveToItemStack();
            stack.m_41721_(stack.m_41776_() - 1); // Leave the dropped restraint item with one point of durability
            // Drops the item 0.6 blocks above the player's feet with the default pickup delay.
            ItemEntity droppedItem = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6d,
                    player.m_20189_(), stack);
            droppedItem.m_32060_();
            player.m_9236_().m_7967_(droppedItem);
        }

        /* Drop Time Lock */
        if (restraintStack.m_41784_().m_128471_("DropTimeLock")) {
            ItemStack timeLockStack = new ItemStack(ModItems.TIME_LOCK.get());
            ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6d,
                    player.m_20189_(), timeLockStack);
            itemEntity.m_32060_();
            player.m_9236_().m_7967_(itemEntity);
        }

        // Forcefully remove restraint
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        // Clears the slot matching this restraint's type; the "WithoutWarning" setters are used
        // for the removal.
        if (this.getType() == RestraintType.Arm) {
            cap.setArmRestraintWithoutWarning(player, null);
        } else {
            cap.setLegRestraintWithoutWarning(player, null);
        }
    }

    @Override
    public void onBrokenClient(Player player) {

    }

    /*** IEnchantableRestraint ***/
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
        // Compares by registry id; returns true on the first entry whose id matches, and entries
        // with no readable id are skipped.
        ResourceLocation enchantmentLocation = EnchantmentHelper.m_182432_(enchantment);
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag enchantmentTag = this.enchantments.m_128728_(i);
            ResourceLocation tagEnchantmentLocation = EnchantmentHelper.m_182446_(enchantmentTag);
            if (tagEnchantmentLocation != null && tagEnchantmentLocation.equals(enchantmentLocation)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getEnchantmentLevel(Enchantment enchantment) {
        ResourceLocation enchantmentLocation = EnchantmentHelper.m_182432_(enchantment);
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag enchantmentTag = this.enchantments.m_128728_(i);
            ResourceLocation tagEnchantmentLocation = EnchantmentHelper.m_182446_(enchantmentTag);
            if (tagEnchantmentLocation != null && tagEnchantmentLocation.equals(enchantmentLocation)) {
                // Returns the level of the first matching entry, so with duplicate entries any
                // later ones are ignored.
                return EnchantmentHelper.m_182438_(enchantmentTag);
            }
        }
        // Zero means the enchantment is not present.
        return 0;
    }

    @Override
    public void enchant(Enchantment enchantment, int value) {
        ResourceLocation enchantmentLocation = EnchantmentHelper.m_182432_(enchantment);
        // Appends without checking for an existing entry, so enchanting twice leaves duplicates
        // and getEnchantmentLevel keeps reporting the first one.
        this.enchantments.add(EnchantmentHelper.m_182443_(enchantmentLocation, value));
    }

    /**
     * Class responsible for interfacing between the gold cuffs restraint and the
     * client rendering particulars for the restraint
     * Ensuring that the right model and texture are used when rendering the
     * restraint
     */
    @OnlyIn(Dist.CLIENT)
    public static class GoldCuffsRestraintModelInterface extends RestraintModelInterface {
        static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = GoldCuffsArmsModel.class;
        static final ModelLayerLocation MODEL_LAYER = ModModelLayers.GOLD_CUFFS_ARMS_LAYER;
        /**
         * Resolves to the cuffedplus namespace path textures/entity/gold_cuffs.png.
         */
        static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus",
                "textures/entity/" + "gold_cuffs" + ".png");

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
