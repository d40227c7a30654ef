/*
 * Defines an arm restraint that holds the wearer's arms behind them and blocks item use, sprinting
 * and block breaking, while still allowing movement. It reads its rules from boolean flags on the
 * stack saved from the player's current arm restraint, and from a tick count taken from the
 * restraint accessor. A set Timer flag or a positive tick count marks the restraint as
 * time-locked, which withholds the key, disables lockpicking and, unless the server config allows
 * it, blocks breaking out. Breaking free spans both sides: the client rolls attempts in
 * attemptToBreak and sends packet 102, and the server lowers durability through setDurability,
 * syncs it with packet 101 and at zero runs onBrokenServer, which sends 103, drops items and
 * clears the slot. Enchantments are kept in a ListTag, and their level can lengthen the client's
 * cooldown between break attempts.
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
import git.david.cuffedplus.items.restraints.client.model.NetheriteCuffsArmsModel;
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

public class NetheriteCuffsArmsRestraint extends AbstractArmRestraint implements IBreakableRestraint, IEnchantableRestraint {

    //#region Constants 
    
    public static final ResourceLocation ID = ModRestraints.NETHERITE_CUFFS_ARMS.getId();

    /**
     * ITEM and KEY are taken from their registry entries once, when the class is initialised, and
     * are not looked up again afterwards.
     */
    public static final Item ITEM = ModItems.NETHERITE_CUFFS.get();

    public static final Item KEY = ModItems.NETHERITE_CUFFS_KEY.get();

    public static final ArmRestraintAnimationFlags ARM_ANIMATION_FLAGS = ArmRestraintAnimationFlags.ARMS_TIED_BEHIND;
    //#endregion

    //#region Members 
    
    ICuffedPlusServerConfigMixin config = (ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG;

    /**
     * Read only by getBooleanTag; the default constructor fills it with ItemStack.f_41583_, and
     * getBooleanTag also tolerates null.
     */
    private final ItemStack sourceStack;

    /**
     * The value 100 holds only for the default constructor; the stack constructor replaces it, and
     * setDurability keeps it within 0 to getMaxDurability().
     */
    private int durability = 100;
    
    /**
     * Counts client ticks until the next break attempt may roll; the starting value of 4 blocks
     * attempts for the first four client ticks.
     */
    float breakCooldown = 4;
    
    /**
     * Set only after a successful roll, so a failed roll leaves the previous key usable again; -1
     * means no key has been recorded yet.
     */
    int lastKeyPressed = -1;
    
    /**
     * Scanned by hasEnchantment and getEnchantmentLevel; the default constructor starts it empty
     * and setEnchantments replaces the whole list.
     */
    ListTag enchantments;
    
    //#endregion

    
    //#region Constructors 
    
    public NetheriteCuffsArmsRestraint() {
        this.enchantments = new ListTag();
        this.sourceStack = ItemStack.f_41583_;
    }

    public NetheriteCuffsArmsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer restraintOwner) {
        super(stack, player, restraintOwner);
        // If getMaxDurability() returned 500 and the stack's m_41773_ value were 120, durability
        // would start at 380.
        this.durability = this.getMaxDurability() - stack.m_41773_();
        this.sourceStack = stack;
    }
    //#endregion


    //#region Getters
    
    @Override
    public ResourceLocation getId() { return ID; }

    @Override
    public String getActionBarLabel() { return "info.cuffedplus.restraints.handcuffs.action_bar"; }

    @Override
    public String getName() { return "info.cuffedplus.restraints.handcuffs.name"; }

    @Override
    public Item getItem() { return ITEM; }

    @Override
    public Item getKeyItem() { 
        // Reads state back through the player's capability rather than this object, so the flags
        // reflect the stack the capability saves now; the assert fires only when assertions are
        // enabled.
        RestrainableCapability cap = (RestrainableCapability)CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert cap.getArmRestraint() != null;
        ItemStack restraintStack = cap.getArmRestraint().saveToItemStack();
        long ticksTime = ((IAbstractRestraintAccessor)cap.getRestraint(this.getType())).getTicksTime();

        // Time-locked restraints cannot be opened with a key
        if(!restraintStack.m_41784_().m_128471_("Timer") && ticksTime <= 0)
            return KEY;
        // Returned instead of KEY whenever the Timer flag is set or ticksTime is above zero.
        return ItemStack.f_41583_.m_41720_();  
    }

    @Override
    public ArmRestraintAnimationFlags getArmAnimationFlags() { return ARM_ANIMATION_FLAGS; }

    @Override
    public LegRestraintAnimationFlags getLegAnimationFlags() { return LegRestraintAnimationFlags.NONE; }

    @Override
    public SoundEvent getEquipSound() { return ModSounds.NETHERITE_CUFFS_EQUIP; }

    @Override
    public SoundEvent getUnequipSound() { return SoundEvents.f_11672_; }

    /**
     * Returns defaultValue when the source stack is null, reports m_41619_, has no tag, or its tag
     * lacks the key; otherwise returns the stored boolean.
     */
    private boolean getBooleanTag(String key, boolean defaultValue)
	{
		if(this.sourceStack == null || this.sourceStack.m_41619_())
			return defaultValue;

		CompoundTag tag = this.sourceStack.m_41783_();
		if(tag != null && tag.m_128441_(key))
			return tag.m_128471_(key);
		else
			return defaultValue;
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
        // The flag is inverted: a stored AllowJumping of true disables jumping, and a false
        // reading allows it.
        return !this.saveToItemStack().m_41784_().m_128471_("AllowJumping");
    }

    @Override
    public boolean canBeBrokenOutOf() { 
        RestrainableCapability cap = (RestrainableCapability)CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert cap.getArmRestraint() != null;
        ItemStack restraintStack = cap.getArmRestraint().saveToItemStack();
        long ticksTime = ((IAbstractRestraintAccessor)cap.getRestraint(this.getType())).getTicksTime();

        // Time-locked means the Timer flag is set or ticksTime is above zero; breaking out is then
        // refused unless allowBreakingTimeLockedRestraints() returns true.
        if(((restraintStack.m_41784_().m_128471_("Timer") || ticksTime > 0)) && !config.allowBreakingTimeLockedRestraints())
            return false;
        
        // Uses the same inversion as AllowJumping: a true CanBeBrokenOutOf flag forbids breaking
        // free.
        return !restraintStack.m_41784_().m_128471_("CanBeBrokenOutOf"); 
    }


    //#endregion
    
    //#region Player State 

    @Override
    public boolean getLockpickable()
	{
        RestrainableCapability cap = (RestrainableCapability)CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert cap.getArmRestraint() != null;
        ItemStack restraintStack = cap.getArmRestraint().saveToItemStack();
        long ticksTime = ((IAbstractRestraintAccessor)cap.getRestraint(this.getType())).getTicksTime();

        // A time lock disables lockpicking outright, with no config override, unlike
        // canBeBrokenOutOf.
        if(restraintStack.m_41784_().m_128471_("Timer") || ticksTime > 0)
            return false;
        
        // A true Lockpickable flag makes the cuffs unpickable.
        return !restraintStack.m_41784_().m_128471_("Lockpickable");
	}

	@Override
    public int getLockpickingProgressPerPick()
	{
        return 1;
	}

	@Override
    public int getLockpickingSpeedIncreasePerPick()
	{
        return 6;
	}

    //#endregion

    //#region Events 
    
    @Override
    public void onTickServer(ServerPlayer restraintedPlayer) {
        super.onTickServer(restraintedPlayer);
    }

    @Override
    public void onTickClient(Player restraintedPlayer) {
        super.onTickClient(restraintedPlayer);
        // The only place breakCooldown decreases, so the cooldown is measured in client ticks and
        // runs down only while onTickClient is called.
        if(breakCooldown > 0)
            breakCooldown--;
    }

    @Override
    public void onEquippedServer(ServerPlayer restraintedPlayer, ServerPlayer restraintOwner) {
        super.onEquippedServer(restraintedPlayer, restraintOwner);
    }

    @Override
    public void onEquippedClient(Player restraintedPlayer, Player restraintOwner) {
        super.onEquippedClient(restraintedPlayer, restraintOwner);
    }

    @Override
    public void onUnequippedServer(ServerPlayer restraintedPlayer) {
        super.onUnequippedServer(restraintedPlayer);
    }

    @Override
    public void onUnequippedClient(Player restraintedPlayer) {
        super.onUnequippedClient(restraintedPlayer);
    }

    @Override
    public void onLoginServer(ServerPlayer restraintedPlayer) { }

    @Override
    public void onLoginClient(Player restraintedPlayer) { }

    @Override
    public void onLogoutServer(ServerPlayer restraintedPlayer) { }

    @Override
    public void onLogoutClient(Player restraintedPlayer) { }
    
    @Override
    public void onDeathServer(ServerPlayer restraintedPlayer) { }

    @Override
    public void onDeathClient(Player restraintedPlayer) { }
    
    @Override
    public void onJumpServer(ServerPlayer restraintedPlayer) { }

    @Override
    public void onJumpClient(Player restraintedPlayer) { }

    /**
     * Returns 1f whatever defaultDamageMultiplier is passed in.
     */
    @Override
    public float onLandServer(ServerPlayer restraintedPlayer, float landDistanceMeters, float defaultDamageMultiplier) { return 1f; }

    @Override
    public void onLandClient(Player restraintedPlayer, float landDistanceMeters, float defaultDamageMultiplier) { }

    @Override
	public void renderOverlay(Player player, GuiGraphics gui, float partialTick, Window window) {
		super.renderOverlay(player, gui, partialTick, window);

        // Brighten the icon while the break attempt is on cooldown
        float multiplyAmount = Mth.m_14036_(breakCooldown / 10.0f, 0.0f, 1.0f) + 1.0f;
        gui.m_280246_(multiplyAmount, multiplyAmount, multiplyAmount, 1.0f);
        int iconWidth = 28;
        int iconHeight = 28;

        // Centres the 28-pixel icon horizontally: an m_85445_ value of 854 gives x = 427 - 14 =
        // 413.
        int x = (window.m_85445_() / 2) - (iconWidth / 2);
        // Places the icon's bottom edge 65 pixels above the vertical centre: an m_85446_ value of
        // 480 gives y = 240 - 28 - 65 = 147.
        int y = (window.m_85446_() / 2) - iconHeight - 65;
        
        ScreenUtilities.drawTexture(gui, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.NETHERITE_CHAIN_ICON);

        // Sets the four values back to 1 after the icon is drawn, so the multiplier passed for the
        // icon is not carried over to the progress bar drawn next.
        gui.m_280246_(1f, 1f, 1f, 1f);

        // Uses the client-held clientSidedDurability divided by the maximum; for example, 250 of
        // 500 gives 0.5.
        float durabilityPercentage = Mth.m_14036_(((float)this.clientSidedDurability) / ((float)this.getMaxDurability()), 0.0f, 1.0f);

        // The bar starts 26 pixels below the icon's top, so it overlaps the icon's last two pixel
        // rows.
        ScreenUtilities.drawGenericProgressBar(gui, new BlitCoordinates(x, y + (iconHeight - 2), iconWidth, iconHeight), durabilityPercentage);
	}

    @Override
    public void onKeyInput(Player player, int key, int action) {
        super.onKeyInput(player, key, action);
    }

    @Override
    public void onMouseInput(Player player, int button, int action) {
        super.onMouseInput(player, button, action);
    }

    //#endregion
    
    //#region Client Accessors 
    
    @Override
    @Nonnull
    @OnlyIn(Dist.CLIENT)
    public RestraintModelInterface getModelInterface() { return new NetheriteCuffsRestraintModelInterace(); }

    //#endregion
    
    //#region Breakable Restraint 
    
    @Override
    public SoundEvent getBreakSound(){
        return SoundEvents.f_12018_;
    }

    public boolean isKeyToAttemptBreak(int key, Options options)
	{
        // Accepts only the key codes bound to options f_92096_ and f_92095_; attemptToBreak
        // ignores any other key.
        return (key == options.f_92096_.getKey().m_84873_() || key == options.f_92095_.getKey().m_84873_());
	}

	/**
	 * Makes attemptToBreak refuse the key that produced the last successful roll.
	 */
	public boolean requireAlternateKeysToAttemptBreak()
	{
		return true;
	}

	public int getMaxDurability()
    {
        // Read from the item's m_7968_ stack, so every restraint of this class shares one maximum.
        return ModItems.NETHERITE_CUFFS.get().getMaxDamage(ModItems.NETHERITE_CUFFS.get().m_7968_());
    }

	public boolean dropItemOnBroken()
	{
		return true;
	}

	public int getDurability() { return this.durability; }

    public void attemptToBreak(Player player, int key, int action, Options options)
	{
        // The checks run in order of cooldown, key match, then alternation; any failure returns
        // before a roll or a new Random is made.
        if (breakCooldown > 0) return;
        if (!isKeyToAttemptBreak(key, options)) return;
        if (requireAlternateKeysToAttemptBreak() && key == lastKeyPressed) return;

        Random random = new Random();
        double baseSuccessChance = 0.5;
        double cooldownMultipler = 1;
        if(this instanceof IEnchantableRestraint) {
        
            if(this.hasEnchantment(Enchantments.f_44986_)) {
                // At level 3 this gives 1.0, making cooldownMultipler 2; a missing enchantment
                // never reaches here because hasEnchantment is checked first.
                double unbreakingMultiplier = this.getEnchantmentLevel(Enchantments.f_44986_)/3.0;
            
                baseSuccessChance = 0.5;
                cooldownMultipler = 1 + unbreakingMultiplier;
            }
        }
        
        // Each call that passes the checks succeeds with chance 0.5 regardless of enchantment; a
        // failed roll sets no cooldown, so the next qualifying key press rolls again.
        if (random.nextDouble() < baseSuccessChance) {
            lastKeyPressed = key;
            // Played through the player with pitch taken from m_216267_ over 0.9 to 1.1, before
            // the packet is sent.
            player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1f, Mth.m_216267_(player.m_217043_(), 0.9f, 1.1f));
            // 102: break attempt
            CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0, "");
            // Adds 0 to 19 random ticks to m_14107_ of 20 times cooldownMultipler; with a
            // multiplier of 2 that argument is 40.
            breakCooldown = random.nextInt(20)+Mth.m_14107_(20*cooldownMultipler);
        }
    }

    public void setDurability(ServerPlayer player, int durability)
	{
        // Clamps before storing, so incrementDurability may overshoot in either direction; for
        // example, durability 5 plus -8 stores 0 and breaks the cuffs.
        if(durability > this.getMaxDurability())
            durability = this.getMaxDurability();
        if(durability < 0)
            durability = 0;
        this.durability = durability;
        // 101: durability sync
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0, "");
        // Fires on every call that leaves durability at 0, not only on the first drop to 0.
        if(this.durability <= 0)
            this.onBrokenServer(player);
    }

    /**
     * Negative amounts damage the cuffs; clamping, syncing and breaking are all left to
     * setDurability.
     */
    public void incrementDurability(ServerPlayer player, int amount)
	{
        int newDurability = this.getDurability() + amount;
        this.setDurability(player, newDurability);
    }

    public void onBrokenServer(ServerPlayer player)
	{
        // 103: restraint broken
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0, "");
        RestrainableCapability cap = (RestrainableCapability)CuffedAPI.Capabilities.getRestrainableCapability(player);
        assert cap.getArmRestraint() != null;
        // Captured before the slot is cleared at the end of this method, because its DropTimeLock
        // flag is read after the cuffs drop.
        ItemStack restraintStack = cap.getArmRestraint().saveToItemStack();
        Random random = new Random();
        // Plays at the player's position for everyone, since the first argument is null, with
        // pitch 0.9 plus up to 0.2 from nextFloat.
        player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS, 0.8f, (random.nextFloat()*0.2f)+0.9f);
        ModStatistics.awardRestraintBroken(player, this);
        if(this.dropItemOnBroken()) {
            // The dropped copy is built from this restraint rather than restraintStack, and its
            // m_41721_ value is set to one below its m_41776_ value before it spawns.
            ItemStack droppedStack = this.saveToItemStack();
            droppedStack.m_41721_(droppedStack.m_41776_() - 1);
            // Spawned 0.6 above the player's position.
            ItemEntity entity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_()+0.6, player.m_20189_(), droppedStack);
			entity.m_32060_();
			player.m_9236_().m_7967_(entity);
        }
        
        // Independent of dropItemOnBroken: a fresh time-lock item drops whenever the flag is set
        // on the captured stack.
        if ((restraintStack.m_41784_().m_128471_("DropTimeLock"))) {
            ItemStack droppedStack = new ItemStack(ModItems.TIME_LOCK.get());
            ItemEntity entity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_()+0.6, player.m_20189_(), droppedStack);
			entity.m_32060_();
			player.m_9236_().m_7967_(entity);
        }
        IRestrainableCapability Restraintcap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        // Clears whichever slot getType() names, using the setter that gives no warning.
        if(this.getType() == RestraintType.Arm)
            Restraintcap.setArmRestraintWithoutWarning(player, null);
        else
            Restraintcap.setLegRestraintWithoutWarning(player, null);
    }

    public void onBrokenClient(Player player) {}
    
    //#endregion

    //#region Enchantmant Restraint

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
        CompoundTag tag;

        ResourceLocation enchantmentID = EnchantmentHelper.m_182432_(enchantment);

        // Scans in list order, skips entries whose id reads as null, and returns on the first
        // match.
        for(int i = 0; i < this.enchantments.size(); ++i) {
            tag = this.enchantments.m_128728_(i);
            ResourceLocation tagEnchantmentID = EnchantmentHelper.m_182446_(tag);

            if (tagEnchantmentID !=null && tagEnchantmentID.equals(enchantmentID)) return true;
        }

        return false;
    }
    
    @Override
    public int getEnchantmentLevel(Enchantment enchantment) {
        CompoundTag tag;

        ResourceLocation enchantmentID = EnchantmentHelper.m_182432_(enchantment);

        for(int i = 0; i < this.enchantments.size(); ++i) {
            tag = this.enchantments.m_128728_(i);
            ResourceLocation tagEnchantmentID = EnchantmentHelper.m_182446_(tag);

            // When an enchantment appears more than once, the level of its earliest entry is
            // returned; 0 means the enchantment was not found.
            if (tagEnchantmentID !=null && tagEnchantmentID.equals(enchantmentID)) return EnchantmentHelper.m_182438_(tag);
        }

        return 0;
    }    

    @Override
    public void enchant(Enchantment enchantment, int level) {
        ResourceLocation enchantmentID = EnchantmentHelper.m_182432_(enchantment);
        // Appends without checking for an existing entry, so enchanting twice leaves two entries
        // and getEnchantmentLevel keeps reporting the first.
        this.enchantments.add(EnchantmentHelper.m_182443_(enchantmentID, level));
    }

    //#endregion

    //#region Classes 
    @OnlyIn(Dist.CLIENT)
    public static class NetheriteCuffsRestraintModelInterace extends RestraintModelInterface {
        /**
         * These three constants are the fixed model class, layer and texture handed back by the
         * getters below.
         */
        static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = NetheriteCuffsArmsModel.class;
            static final ModelLayerLocation MODEL_LAYER = ModModelLayers.NETHERITE_CUFFS_ARMS_LAYER;
            static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus", "textures/entity/netherite_cuffs.png");
        
        @Override
        public Class<? extends HumanoidModel<? extends LivingEntity>> getRenderedModel() { return MODEL_CLASS; }
        
        @Override
        public ModelLayerLocation getRenderedModelLayer() { return MODEL_LAYER; }
        
        @Override
        public ResourceLocation getRenderedModelTexture() { return MODEL_TEXTURE; }
    }
    //#endregion

}
