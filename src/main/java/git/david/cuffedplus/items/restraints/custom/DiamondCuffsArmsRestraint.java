/*
 * Defines a diamond handcuff restraint that ties the wearer's arms behind them, can be broken out
 * of by key presses and can carry enchantments. On the client, attemptToBreak is throttled by a
 * cooldown that onTickClient counts down and renderOverlay shows as a brightened icon above a
 * durability bar. Each attempt that passes its random roll sends a packet to the server. On the
 * server, durability changes go through setDurability, which clamps the value, mirrors it to the
 * client and calls onBrokenServer at zero. onBrokenServer drops the cuffs, and also a time lock
 * when the saved stack carries that flag, then clears the wearer's restraint slot.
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
import git.david.cuffedplus.items.restraints.client.model.DiamondCuffsArmsModel;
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
 * Implements both the breakable and the enchantable contracts itself, keeping durability and the
 * enchantment list as instance fields of each restraint object.
 */
public class DiamondCuffsArmsRestraint extends AbstractArmRestraint implements IBreakableRestraint, IEnchantableRestraint {
    /**
     * These four statics are read once when the class is first loaded, so the class must not be
     * loaded before the registry entries they fetch exist.
     */
    public static final ResourceLocation ID = ModRestraints.DIAMOND_CUFFS_ARMS.getId();
    public static final Item ITEM = ModItems.DIAMOND_CUFFS.get();
    public static final Item KEY = ModItems.DIAMOND_CUFFS_KEY.get();
    public static final ArmRestraintAnimationFlags ARM_ANIMATION_FLAGS = ArmRestraintAnimationFlags.ARMS_TIED_BEHIND;

    @Override
    public ResourceLocation getId() { return ID; }

    @Override
    public String getActionBarLabel() {
        return "info.cuffedplus.restraints.handcuffs.action_bar";
    }

    @Override
    public String getName() {
        return "info.cuffedplus.restraints.handcuffs.name";
    }

    @Override
    public Item getItem() {return ITEM;}

    @Override
    public Item getKeyItem() {return KEY;}

    @Override
    public ArmRestraintAnimationFlags getArmAnimationFlags() {return ARM_ANIMATION_FLAGS;}

    @Override
    public LegRestraintAnimationFlags getLegAnimationFlags() {return LegRestraintAnimationFlags.NONE;}

    @Override
    public SoundEvent getEquipSound() {return ModSounds.DIAMOND_CUFFS_EQUIP;}

    @Override
    public SoundEvent getUnequipSound() {return SoundEvents.f_11672_;}


    /**
     * Holds the stack passed to the three-argument constructor; the no-argument constructor
     * assigns a static constant from ItemStack instead.
     */
    private final ItemStack sourceStack;

    /**
     * Returns the caller's default when sourceStack is null or fails its first check, or when the
     * stack has no tag or the tag lacks the key; only a present key overrides the default.
     */
    private boolean getBooleanTag(String name, boolean value){
        if (sourceStack == null || sourceStack.m_41619_()) { return value; }
        CompoundTag tag = sourceStack.m_41783_();
        if (!(tag == null) && tag.m_128441_(name)) {
            // The tag exists with given name. Get the value from it
            value = tag.m_128471_(name);
        }
        return value;
    }

    // Jumping, breaking out and lockpicking are disabled by the source
    // item if the equivalent tags are set.
    @Override
    public boolean AllowBreakingBlocks() {return false;}
    @Override
    public boolean AllowItemUse() {return false;}
    @Override
    public boolean AllowMovement() {return true;}
    @Override
    public boolean AllowSprinting() {return false;}
    /**
     * Each of these three saves a fresh stack and negates the stored flag, so a stack whose flag
     * is true yields false for the matching permission.
     */
    @Override
    public boolean AllowJumping() { return !saveToItemStack().m_41784_().m_128471_("AllowJumping"); }
    @Override
    public boolean canBeBrokenOutOf() { return !saveToItemStack().m_41784_().m_128471_("CanBeBrokenOutOf"); }
    @Override
    public boolean getLockpickable() { return !saveToItemStack().m_41784_().m_128471_("Lockpickable"); }

    @Override
    public int getLockpickingProgressPerPick() {return 2;}

    @Override
    public int getLockpickingSpeedIncreasePerPick() {return 4;}

    /**
     * The cast runs when each instance is constructed, so the server config object must implement
     * ICuffedPlusServerConfigMixin or construction fails with a ClassCastException.
     */
    ICuffedPlusServerConfigMixin config = (ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG;

    /**
     * Counted down by one per client tick and checked before every break attempt; starting at 4,
     * it blocks attempts for the first four client ticks after construction.
     */
    float breakCooldown = 4.0f;
    /**
     * Key of the last attempt that passed the random roll, used to force alternating keys; starts
     * at -1.
     */
    int lastKeyPressed = -1;

    public DiamondCuffsArmsRestraint() {
        super();
        this.sourceStack = ItemStack.f_41583_;
        this.enchantments = new ListTag();
    }

    /**
     * The field initializer sets durability to 100 before this body runs, so this line replaces it
     * with the maximum minus the value read from the stack, while the no-argument constructor
     * keeps 100.
     */
    public DiamondCuffsArmsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer restrainingPlayer) {
        super(stack, player, restrainingPlayer);
        this.durability = this.getMaxDurability() - stack.m_41773_();
        this.sourceStack = stack;
    }

    @Override
    public void onTickServer(ServerPlayer player) {
        super.onTickServer(player);
    }

    @Override
    public void onTickClient(Player player) {
        super.onTickClient(player);
        // This is the only place the cooldown is reduced, so break attempts resume only as client
        // ticks pass.
        if (breakCooldown > 0.0f) { breakCooldown--; }
    }

    @Override
    public void onEquippedServer(ServerPlayer player, ServerPlayer restrainingPlayer) {
        super.onEquippedServer(player, restrainingPlayer);
    }

    @Override
    public void onEquippedClient(Player player, Player restrainingPlayer) {
        super.onEquippedClient(player, restrainingPlayer);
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

    /**
     * Returns 1.0 regardless of the distance and multiplier it is given.
     */
    @Override
    public float onLandServer(ServerPlayer player, float distance, float damageMultiplier) {
        return 1.0f;
    }

    @Override
    public void onLandClient(Player player, float distance, float damageMultiplier) {

    }

    @Override
    public void renderOverlay(Player player, GuiGraphics graphics, float partialTickTime, Window window) {
        super.renderOverlay(player, graphics, partialTickTime, window);
        // The cooldown divided by 10, bounded to 0..1, is added to 1: a cooldown of 5 gives a
        // shade of 1.5 and a cooldown of 0 gives 1.0.
        float shade = 1.0F + Mth.m_14036_(this.breakCooldown / 10f, 0, 1);
        graphics.m_280246_(shade, shade, shade, 1.0F);

        int width = 28;
        int height = 28;

        // Half the icon width is subtracted so the 28-pixel icon is centred horizontally; y places
        // its top 28 + 65 pixels above the vertical midpoint.
        int x = (window.m_85445_() / 2) - (width / 2);
        int y = (window.m_85446_() / 2) - height - 65;

        ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, width, height), Icons.DIAMOND_CHAIN_ICON);

        final int BAR_HEIGHT = 2;

        // Ensure colors draw as normally.
        graphics.m_280246_(1f,1f,1f,1f);

        // Uses the client-side durability copy: 50 out of a maximum of 100 gives a progress of
        // 0.5.
        float progress = Mth.m_14036_((float)this.clientSidedDurability / (float)this.getMaxDurability(), 0f, 1f);
        // The bar starts two pixels above the icon's bottom edge, so it overlaps the icon's lowest
        // rows.
        ScreenUtilities.drawGenericProgressBar(graphics, new BlitCoordinates(x, y+height-BAR_HEIGHT, width, height), progress);
    }

    @Override
    public void onKeyInput(Player player, int key, int action) {
        super.onKeyInput(player, key, action);
    }

    @Override
    public void onMouseInput(Player player, int button, int action) {
        super.onMouseInput(player, button, action);
    }


    @Override
    @Nonnull
    @OnlyIn(Dist.CLIENT)
    public RestraintModelInterface getModelInterface() {return new DiamondCuffsRestraintModelInterface();}
    /**
     * Client-only render description that ties the diamond cuffs model class, its model layer and
     * its texture together for drawing the restraint.
     */
    @OnlyIn(Dist.CLIENT)
    public static class DiamondCuffsRestraintModelInterface extends RestraintModelInterface{
        static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = DiamondCuffsArmsModel.class;
        static final ModelLayerLocation MODEL_LAYER = ModModelLayers.DIAMOND_CUFFS_ARMS_LAYER;
        static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus", "textures/entity/diamond_cuffs.png");

        public DiamondCuffsRestraintModelInterface() {
        }

        @Override
        public Class<? extends HumanoidModel<? extends LivingEntity>> getRenderedModel() {return MODEL_CLASS;}

        @Override
        public ModelLayerLocation getRenderedModelLayer() {return MODEL_LAYER;}

        @Override
        public ResourceLocation getRenderedModelTexture() {return MODEL_TEXTURE;}
    }

    @Override
    public SoundEvent getBreakSound() {
        return SoundEvents.f_12018_;
    }

    @Override
    public boolean isKeyToAttemptBreak(int key, Options options) {
        // Compares the pressed key code against the keys currently bound to two of the player's
        // movement options, so rebinding those options changes the break keys.
        return (key == options.f_92096_.getKey().m_84873_() || key == options.f_92095_.getKey().m_84873_());
    }

    /**
     * Returning true makes attemptToBreak reject a key equal to the last successful one, so the
     * player must alternate between the two keys.
     */
    @Override
    public boolean requireAlternateKeysToAttemptBreak() {return true;}

    @Override
    public int getMaxDurability() {
        // Derives the maximum from the registered item's default stack, so every instance shares
        // the item's configured maximum.
        return ModItems.DIAMOND_CUFFS.get().getMaxDamage(ModItems.DIAMOND_CUFFS.get().m_7968_());
    }

    @Override
    public boolean dropItemOnBroken() {return true;}

    /**
     * Default for instances made with the no-argument constructor; the three-argument constructor
     * overwrites it.
     */
    private int durability = 100;

    @Override
    public int getDurability() {
        return this.durability;
    }

    @Override
    public void attemptToBreak(Player player, int key, int action, Options options) {
        // Quickly exit if there's a break cooldown or the key doesn't count as a break attempt
        if (breakCooldown > 0.0f) { return; }
        if (!this.isKeyToAttemptBreak(key, options)) { return; }
        // Only the most recent successful key is blocked, so pressing A, then B, then A counts all
        // three as long as each passes the cooldown and the roll.
        if (this.requireAlternateKeysToAttemptBreak()) {
            if (key == lastKeyPressed) { return; }
        }

        Random random = new Random();

        // Calculate how likely it is for the player to force open their handcuffs.
        double probabilityToOpen = 0.5;
        double cooldownIncrease = 1.0;

        // This test always holds because the class implements IEnchantableRestraint itself.
        if ((Object) this instanceof IEnchantableRestraint enchantableRestraint) {
            if (enchantableRestraint.hasEnchantment(Enchantments.f_44986_)) {
                int enchantmentLevel = enchantableRestraint.getEnchantmentLevel(Enchantments.f_44986_);
                // Each enchantment level adds a third: level 3 gives 1.0 + 1.0 = 2.0.
                cooldownIncrease += ((double) enchantmentLevel) / 3.0;
            }
        }

        // A 50% roll; on failure neither lastKeyPressed nor the cooldown changes, so the next
        // press is tried at once.
        if (random.nextDouble() < probabilityToOpen) {
            // Set the last key pressed to the current key.
            lastKeyPressed = key;

            player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1f, Mth.m_216267_(player.m_217043_(), 0.9f, 1.1f));
            // Notify the server of the break attempt.
            CuffedAPI.Networking.sendRestraintUtilityPacketToServer(getType(), 102, -1, false, 0.0d, "");
            // The cooldown is 0 to 19 ticks plus 20 times the multiplier rounded down: with no
            // enchantment that gives 20 to 39 ticks, and at multiplier 2.0 it gives 40 to 59.
            this.breakCooldown = random.nextInt(20) + Mth.m_14107_(20.0 * cooldownIncrease);
        }


    }

    @Override
    public void setDurability(ServerPlayer player, int durability) {
        // Clamps to 0..maximum before storing: with a maximum of 100, 130 is stored as 100 and -5
        // as 0.
        if (durability > this.getMaxDurability()) { durability = this.getMaxDurability(); }
        if (durability < 0) { durability = 0; }
        this.durability = durability;

        // Additionally, update the client.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0.0d, "");

        // Reaching zero breaks the restraint right after the client has been sent the new value.
        if (this.durability <= 0) {
            this.onBrokenServer(player);
        }
    }

    @Override
    public void incrementDurability(ServerPlayer player, int amount) {
        // A negative amount lowers durability; the sum goes through setDurability, so it is
        // clamped and can trigger a break.
        int newDurability = this.getDurability() + amount;
        this.setDurability(player, newDurability);
    }

    @Override
    public void onBrokenServer(ServerPlayer player) {
        // First, advise the clientside of the break.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0.0d, "");

        // Then, take care of the serverside portion
        // Get the player's capability
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(player);

        // Checked only when assertions are enabled; the next step dereferences the arm restraint
        // in either case.
        assert playerCap.getArmRestraint() != null;


        // Break the handcuffs
        ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();

        Random random = new Random();

        // The sound plays at volume 0.8 at the player's position, with a random pitch between 0.9
        // and 1.1.
        player.m_9236_().m_5594_(null, player.m_20183_(), getBreakSound(), SoundSource.PLAYERS, 0.8f,random.nextFloat() * 0.2f + 0.9f);

        ModStatistics.awardRestraintBroken(player, this);

        if (this.dropItemOnBroken()) {
            ItemStack cuffs = this.saveToItemStack();
            cuffs.m_41721_(cuffs.m_41776_() - 1);

            // Spawns the dropped cuffs 0.6 blocks above the player's feet; the next call is
            // applied to the entity before it is added to the level.
            ItemEntity item = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6d, player.m_20189_(), cuffs);
            item.m_32060_();

            player.m_9236_().m_7967_(item);
        }

        // A special case for timelocked cuffs
        // They'll drop a timelock when broken as well.
        if (restraintStack.m_41784_().m_128471_("DropTimeLock")) {
            ItemStack timeLock = new ItemStack(ModItems.TIME_LOCK.get());
            ItemEntity timeLockEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6d, player.m_20189_(), timeLock);
            timeLockEntity.m_32060_();

            player.m_9236_().m_7967_(timeLockEntity);
        }

        // Remove the broken restraint from the player.
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);

        // Clears whichever slot matches this restraint's type, and sends no warning.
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
     * Enchantment entries kept as a list of compound tags; the no-argument constructor starts it
     * as an empty list.
     */
    ListTag enchantments;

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
        ResourceLocation id = EnchantmentHelper.m_182432_(enchantment);
        // Scans every entry, skipping any whose id cannot be read, and stops at the first id equal
        // to the requested enchantment's.
        for (int e = 0; e < this.enchantments.size(); e++) {
            CompoundTag ench = this.enchantments.m_128728_(e);
            ResourceLocation enchId = EnchantmentHelper.m_182446_(ench);
            if (enchId == null) { continue; }
            if (!enchId.equals(id)) { continue; }
            return true;
        }
        return false;
    }

    @Override
    public int getEnchantmentLevel(Enchantment enchantment) {
        ResourceLocation id = EnchantmentHelper.m_182432_(enchantment);
        // Returns the level of the first matching entry, or 0 when none matches; after duplicate
        // enchant calls, the earliest entry's level is the one returned.
        for (int e = 0; e < this.enchantments.size(); e++) {
            CompoundTag ench = this.enchantments.m_128728_(e);
            ResourceLocation enchId = EnchantmentHelper.m_182446_(ench);
            if (enchId == null) { continue; }
            if (!enchId.equals(id)) { continue; }
            return EnchantmentHelper.m_182438_(ench);
        }
        return 0;
    }

    @Override
    public void enchant(Enchantment enchantment, int level) {
        ResourceLocation id = EnchantmentHelper.m_182432_(enchantment);
        // Appends a new entry without checking for an existing one, so enchanting twice with the
        // same enchantment leaves two entries.
        this.enchantments.add(EnchantmentHelper.m_182443_(id, level));
    }
}
