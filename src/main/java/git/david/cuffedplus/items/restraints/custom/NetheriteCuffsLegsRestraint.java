/*
 * Implements a leg restraint that stops movement and sprinting and lets the wearer wear it down by
 * pressing break keys. Each client key press passes through attemptToBreak, which uses a tick
 * cooldown, key alternation and a 50% roll before reporting the attempt to the server. On the
 * server, setDurability clamps the value, syncs it to the client, and calls onBrokenServer at
 * zero, which drops the items and clears the leg slot. Key unlocking, breaking out and lockpicking
 * all check the time lock, read from the "Timer" flag of the saved stack and the accessor's tick
 * time. Enchantments live in a ListTag that scales the break cooldown.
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
import git.david.cuffedplus.items.restraints.client.model.NetheriteCuffsLegsModel;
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

public class NetheriteCuffsLegsRestraint extends AbstractLegRestraint implements IBreakableRestraint, IEnchantableRestraint{

    public static final ResourceLocation ID = ModRestraints.NETHERITE_CUFFS_LEGS.getId(); // The resource location of a restraint must be identical to the id given to the restraint's registry object.
    public static final Item ITEM = ModItems.NETHERITE_CUFFS.get();
    public static final Item KEY = ModItems.NETHERITE_CUFFS_KEY.get();
    public static final LegRestraintAnimationFlags LEG_ANIMATION_FLAGS = LegRestraintAnimationFlags.NONE;
    
    /**
     * Stack the restraint was applied with; the no-argument constructor sets it to
     * ItemStack.f_41583_ instead.
     */
    private final ItemStack sourceStack;

    /**
     * Server config seen through the mixin interface so canBeBrokenOutOf can read
     * allowBreakingTimeLockedRestraints.
     */
    ICuffedPlusServerConfigMixin config = (ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG;

    int lastBarIndex = 0;
    /**
     * Client-side ticks left before another break attempt counts; the starting value of 4 blocks
     * attempts for the first four client ticks.
     */
    float breakCooldown = 4f;
    /**
     * Key code of the last successful break press; -1 matches no key, so the first press is never
     * rejected as a repeat.
     */
    int lastKeyPressed = -1;

    /**
     * Enchantment entries scanned by hasEnchantment and getEnchantmentLevel and appended to by
     * enchant.
     */
    ListTag enchantments;
    
    private int durability = 100;

    
    /**
    * Creates an empty restraint without a source stack.
    */
    public NetheriteCuffsLegsRestraint()
    {
        super();
        // The list must exist before any enchantment lookup, because those loops call size() on
        // it.
        enchantments = new ListTag();
        sourceStack = ItemStack.f_41583_;
    }


    /**
     * Creates the restraint from the ItemStack used to apply it.
     * 
     * @param stack  The ItemStack used to apply the restraint
     * @param player The player being restrained
     * @param captor The player restraining
     */
    public NetheriteCuffsLegsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
        super(stack, player, captor);
        // Starting durability is the maximum minus the stack's m_41773_ value, so a worn stack
        // applies a weaker restraint; with a maximum of 300 and 50 on the stack, durability starts
        // at 250.
        durability = getMaxDurability() - stack.m_41773_();
        sourceStack = stack;
    }

    /*
     * 
     * 
     * Usual Overides
     * 
     * 
     */

    public ResourceLocation getId() {
        return ID;
    }

    /**
     * @return The language key used for the action bar.
     */
    public String getActionBarLabel() {
        return "info.cuffed.restraints.legcuffs.action_bar";
    }

    /* *********************************************
     * *********************************************
     * -------------------> Basic <------------------
     * *********************************************
     * *********************************************/

    /**
     * @return The language key for the restraint's name.
     */
    public String getName() {
        return "info.cuffed.restraints.legcuffs.name";
    }

    /**
     * @return The item which represents this restraint stored in an ItemStack 
     */ 
    public Item getItem() {
        return ITEM;
    }

    /**
     * @return The key item used to unlock this restraint, or an empty item while it is time locked
     */
    public Item getKeyItem() {
        // Reads the restraint back from the player's capability rather than from this object, so
        // the key check uses the state stored on the player.
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert(playerCap.getRestraint(this.getType()) != null);
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor)(playerCap.getRestraint(this.getType()))).getTicksTime();
        // The key works only when neither lock applies: the saved "Timer" flag is false and the
        // accessor's tick time is zero or below.
        if (!restraintStack.m_41784_().m_128471_("Timer") && ticks_time <= 0) {
            return KEY;
        } else {
            return ItemStack.f_41583_.m_41720_();
        }
    }

    /* *********************************************
     * *********************************************
     * ------------> Model & Animation <-------------
     * *********************************************
     * *********************************************/

    /**
     * @return The arm animation flags of this restraint
     */
    public ArmRestraintAnimationFlags getArmAnimationFlags() {
        return ArmRestraintAnimationFlags.NONE;
    }

    /**
     * @return The leg animation flags of this restraint
     */
    public LegRestraintAnimationFlags getLegAnimationFlags() {
        return LEG_ANIMATION_FLAGS;
    }

    /* *********************************************
     * *********************************************
     * -------------------> Audio <------------------
     * *********************************************
     * *********************************************/

    /**
     * @return The sound played when the restraint is equipped.
     */
    public SoundEvent getEquipSound() {
        return ModSounds.NETHERITE_CUFFS_EQUIP;
    }

    /**
     * @return The sound played when the restraint is removed.
     */
    public SoundEvent getUnequipSound() {
        return SoundEvents.f_11672_;
    }

    public boolean AllowBreakingBlocks() {
        return true;
    }

    public boolean AllowItemUse(){
        return true;
    }

    public boolean AllowMovement(){
        return false;
    }

    public boolean AllowSprinting(){
        return false;
    }

    public boolean AllowJumping(){
        // Jumping follows the stored "AllowJumping" flag directly, unlike the break and lockpick
        // flags below, which are negated.
        return saveToItemStack().m_41784_().m_128471_("AllowJumping");
    }

    public boolean canBeBrokenOutOf(){
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert(playerCap.getRestraint(this.getType()) != null);
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor)(playerCap.getRestraint(this.getType()))).getTicksTime();
        // While the "Timer" flag or a positive tick time marks the restraint as time locked,
        // breaking is refused unless the server config allows breaking time-locked restraints.
        if ((restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0) && !config.allowBreakingTimeLockedRestraints()) return false;
        // The result is the negation of the stored flag, so a "CanBeBrokenOutOf" value of true
        // blocks breaking.
        return !restraintStack.m_41784_().m_128471_("CanBeBrokenOutOf");
    }

    public boolean getLockpickable(){
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
        assert(playerCap.getRestraint(this.getType()) != null);
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        long ticks_time = ((IAbstractRestraintAccessor)(playerCap.getRestraint(this.getType()))).getTicksTime();
        // Lockpicking is refused outright while time locked; otherwise the result is the negation
        // of the stored "Lockpickable" flag.
        if (!(restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0)) return !restraintStack.m_41784_().m_128471_("Lockpickable");
        return false;
    }

    /*
     *  the amount of progess gained per lockpick
     */
    public int getLockpickingProgressPerPick(){
        return 1;
    }

    /*
     *  how much the lockpicking speed is increased per lockpick/player
     */
    public int getLockpickingSpeedIncreasePerPick(){
        return 2;
    }


    /* *********************************************
     * *********************************************
     * ------------------> Events <------------------
     * *********************************************
     * *********************************************/

    /* *********************************************
     * ---------------------------------------------
     * ---------------> Player Change <--------------
     * *********************************************
     * *********************************************/

    @Override
    public void onTickServer(ServerPlayer player) {
        super.onTickServer(player);
    }

    @Override
    public void onTickClient(Player player) {
        super.onTickClient(player);

        // The cooldown only counts down on the client, where attemptToBreak reads it; the server
        // tick leaves it alone.
        if (breakCooldown > 0) {
            breakCooldown--;
        }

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

    public void onLoginServer(ServerPlayer player) { }

    public void onLoginClient(Player player) { }

    public void onLogoutServer(ServerPlayer player) { }

    public void onLogoutClient(Player player) { }

    public void onDeathServer(ServerPlayer player) {
    }

    public void onDeathClient(Player player){
    }

    public void onJumpServer(ServerPlayer player) { 
        
    }

    public void onJumpClient(Player player) { }

    public float onLandServer(ServerPlayer player, float distance, float damageMultiplier) { return 1.0f; }

    public void onLandClient(Player player, float distance, float damageMultiplier) { }

    /* *********************************************
     * ---------------------------------------------
     * ----------------> HUD <-------------------
     * *********************************************
     * *********************************************/

    @Override
    public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window) {
        super.renderOverlay(player, graphics, partialTick, window);

        // brighten the break prompt icon while the break cooldown runs
        float scale = Mth.m_14036_(breakCooldown / 10f, 0, 1) + 1.0f;

        // The tint factor is 1 plus breakCooldown/10, clamped so it stays between 1 and 2: a
        // cooldown of 4 gives 1.4, and 10 or more gives 2.0.
        graphics.m_280246_(scale, scale, scale, 1);
        int iconWidth = 28;
        int iconHeight = 28;
        // Centres the 28-pixel icon horizontally; with a window width of 320 this gives x = 160 -
        // 14 = 146.
        int x = (window.m_85445_() / 2) - (iconWidth / 2);
        // Places the icon above the centre; with a height of 240 this gives y = 120 - 28 - 65 =
        // 27.
        int y = (window.m_85446_() / 2) - iconHeight - 65;
        ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.NETHERITE_CHAIN_ICON);
        // Resets the tint so later HUD drawing is not brightened.
        graphics.m_280246_(1, 1, 1, 1);
        // Fill fraction of the bar comes from the inherited clientSidedDurability, the value the
        // server pushes through setDurability, divided by the maximum and clamped to 0..1.
        float progress = Mth.m_14036_(((float) clientSidedDurability) / ((float) this.getMaxDurability()), 0f, 1f);
        // The bar is drawn 2 pixels above the icon's bottom edge, so it overlaps the icon
        // slightly.
        ScreenUtilities.drawGenericProgressBar(graphics, new BlitCoordinates(x, y + iconHeight - 2, iconWidth, iconHeight), progress);
    }

    /* *********************************************
     * ---------------------------------------------
     * ---------------> Input <------------------
     * *********************************************
     * *********************************************/

    /**
     * Handles a key input.
     * 
     * @param player   The player getting the input
     * @param keyCode  The key pressed, see: GLFW
     * @param action   The key action
     */
    @Override
    public void onKeyInput(Player player, int keyCode, int action) { 
        super.onKeyInput(player, keyCode, action);
    }

    /**
     * Handles a mouse input.
     * 
     * @param player   The player getting the input
     * @param keyCode  The mouse button pressed, see: GLFW
     * @param action   The button action
     */
    @Override
    public void onMouseInput(Player player, int keyCode, int action) { 
        super.onMouseInput(player, keyCode, action);
    }

    /* 
     *  Client rendering data
     */

    
    @OnlyIn(Dist.CLIENT)
    @Nonnull
    public RestraintModelInterface getModelInterface() {
        // A fresh interface object is built on each call; it holds only static constants.
        return new NetheriteCuffsLegsRestraintModelInterace();
    }

    @OnlyIn(Dist.CLIENT)
    public static class NetheriteCuffsLegsRestraintModelInterace extends RestraintModelInterface {
        /**
         * Model class, layer and texture used to render the cuffs on the legs; the texture sits in
         * the "cuffedplus" namespace.
         */
        final static Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = NetheriteCuffsLegsModel.class;
        final static ModelLayerLocation MODEL_LAYER = ModModelLayers.NETHERITE_CUFFS_LEGS_LAYER;
        final static ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus", "textures/entity/netherite_cuffs.png");

        public Class<? extends HumanoidModel<? extends LivingEntity>> getRenderedModel() {
            return MODEL_CLASS;
        }

        public ModelLayerLocation getRenderedModelLayer(){
            return MODEL_LAYER;
        }

        public ResourceLocation getRenderedModelTexture() {
            return MODEL_TEXTURE;
        }

    }

    /* ------------------------------------------------------- */
    // Breaking

        /*
        *  SFX when a restraint is broken
        */
    public SoundEvent getBreakSound(){
        return SoundEvents.f_12018_;
    }

    public boolean isKeyToAttemptBreak(int keyCode, Options options) {
        // A press counts only when it matches the bound key of options.f_92086_ or
        // options.f_92088_.
        return keyCode == options.f_92086_.getKey().m_84873_() || keyCode == options.f_92088_.getKey().m_84873_();
    }

    public boolean requireAlternateKeysToAttemptBreak(){
        return true;
    }

    public int getMaxDurability(){
        // Computed on each call from the default stack of the netherite cuffs item, so the maximum
        // is the same for every instance.
        return ModItems.NETHERITE_CUFFS.get().getMaxDamage(ModItems.NETHERITE_CUFFS.get().m_7968_());
    }

    public boolean dropItemOnBroken(){
        return true;
    }

    public int getDurability(){
        return durability;
    }

    public void attemptToBreak(Player player, int keyCode, int action, Options options){
        // Checks run cheapest first: any remaining cooldown, a key that isn't a break key, or a
        // repeat of the last successful key ends the attempt with nothing changed.
        if (breakCooldown > 0) return;
        if (!this.isKeyToAttemptBreak(keyCode, options)) return;
        // lastKeyPressed changes only on success, so after a successful press with one key the
        // next success must come from the other key, while failed presses may repeat.
        if ((this.requireAlternateKeysToAttemptBreak()) && (keyCode == lastKeyPressed)) return;

        Random r = new Random();
        double chance = 0.5;
        double cooldownMultiplier = 1.0;

        // The enchantment changes only the cooldown multiplier, adding level/3; the success chance
        // stays at 0.5.
        if (this instanceof IEnchantableRestraint) {
            if (this.hasEnchantment(Enchantments.f_44986_)){
                double d = (double)this.getEnchantmentLevel(Enchantments.f_44986_) / (double) 3;
                chance = 0.5;
                cooldownMultiplier = 1.0 + d;
            }
        }

        // Success is a 50% roll on a new Random created for each attempt.
        if (r.nextDouble() < chance) {
            // the break was successful
            lastKeyPressed = keyCode;
            // The success sound is played through the player with a pitch randomised between 0.9
            // and 1.1.
            player.m_6330_(
                SoundEvents.f_11746_,
                SoundSource.PLAYERS,
                1f,
                Mth.m_216267_(player.m_217043_(), 0.9f, 1.1f)
            );

            // Reports the successful attempt to the server with utility code 102; the server side
            // is what lowers durability.
            CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0, "");
            // Cooldown is a random 0..19 ticks plus floor(20 × multiplier): with no enchantment
            // that is 20..39, and at level 3 the multiplier is 2, giving 40..59.
            breakCooldown = r.nextInt(20) + Mth.m_14107_(20.0 * cooldownMultiplier);
        }
    }

    public void setDurability(ServerPlayer player, int durability){
        // Clamps to 0..max first, so overshooting deltas from incrementDurability cannot leave the
        // value out of range.
        if (durability > getMaxDurability()) durability = getMaxDurability();
        if (durability < 0) durability = 0;

        this.durability = durability;

        // sync durability from server to client
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0, "");
        // Break handling runs after the sync, so the client receives the final 0 before code 103.
        // For example, durability 3 with delta -5 becomes -2, clamps to 0, syncs 0 and breaks.
        if (this.durability <= 0){
            //restraint should break
            this.onBrokenServer(player);
        }
    }
    
    public void incrementDurability(ServerPlayer player, int durabilityDelta){
        // A positive delta repairs and a negative one wears the restraint down; all bounds and
        // breaking are left to setDurability.
        int newValue = this.getDurability() + durabilityDelta;
        this.setDurability(player, newValue);
    }
    
    public void onBrokenServer(ServerPlayer player){

        // Tells the client first, with code 103, that the restraint broke.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0, "");
        
        RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(player);  
        assert(playerCap.getRestraint(this.getType()) != null);
        // The saved stack is read before the slot is cleared at the end, because its
        // "DropTimeLock" flag is needed after the drop.
        ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
        Random random = new Random();
        // Plays the break sound at the player's position with volume 0.8 and a pitch from 0.9 to
        // 1.1.
        player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS, 0.8F, random.nextFloat() * 0.2F + 0.9F);
        
        ModStatistics.awardRestraintBroken(player, this);

        // drop the broken restraint as an item
        if (this.dropItemOnBroken()) {
            ItemStack stack = this.saveToItemStack();
            // Sets the dropped copy's m_41721_ to its m_41776_ minus one before spawning it.
            stack.m_41721_(stack.m_41776_() - 1);
            // Both dropped items spawn 0.6 blocks above the player's feet.
            ItemEntity droppedItem = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), stack);
            droppedItem.m_32060_();
            player.m_9236_().m_7967_(droppedItem);
        }

        // A time lock item is dropped only when the restraint's saved stack carries the
        // "DropTimeLock" flag.
        if (restraintStack.m_41784_().m_128471_("DropTimeLock")) {
            ItemStack timeLockStack = new ItemStack(ModItems.TIME_LOCK.get());
            ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), timeLockStack);
            itemEntity.m_32060_();
            player.m_9236_().m_7967_(itemEntity);
        }
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        // Clears the matching slot with the WithoutWarning setters, based on getType; this must
        // come last, since the steps above still read the restraint.
        if (this.getType() == RestraintType.Arm) cap.setArmRestraintWithoutWarning(player, null);
        else cap.setLegRestraintWithoutWarning(player, null);
    }

    public void onBrokenClient(Player player){
        
    }

    /* ------------------------------------------------------- */
    // Enchanting
    public ListTag getEnchantments(){
        return enchantments;
    }
 
    public void setEnchantments(ListTag enchantments){
        this.enchantments = enchantments;
    }

    public boolean hasEnchantment(Enchantment enchantement){
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantement);
        // Linear scan that compares each entry's id with the enchantment's id; entries whose id
        // reads as null are skipped.
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag tag = enchantments.m_128728_(i);
            ResourceLocation tagId = EnchantmentHelper.m_182446_(tag);
            if (tagId != null && tagId.equals(enchantmentId)) return true;
        }
        return false;
    }

    public int getEnchantmentLevel(Enchantment enchantment){
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
        for (int i = 0; i < this.enchantments.size(); i++) {
            CompoundTag tag = this.enchantments.m_128728_(i);
            ResourceLocation tagId = EnchantmentHelper.m_182446_(tag);
            // Returns the level of the first matching entry, or 0 when none match, so an
            // enchantment applied twice keeps its first level.
            if (tagId != null && tagId.equals(enchantmentId)) return EnchantmentHelper.m_182438_(tag);
        }
        return 0;
    }

    public void enchant(Enchantment enchantment, int level){
        ResourceLocation id = EnchantmentHelper.m_182432_(enchantment);
        // Appends a new entry without checking for an existing one, so repeated calls leave
        // duplicates in the list.
        this.enchantments.add(EnchantmentHelper.m_182443_(id, level));
    }

}
