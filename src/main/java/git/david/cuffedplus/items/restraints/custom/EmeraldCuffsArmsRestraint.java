/*
 * Implements an arms restraint that ties the wearer's arms behind them, blocks block breaking,
 * item use and sprinting, and can be escaped by alternating break keys. Behaviour comes from
 * boolean and integer flags in the stack's tag: flags that block jumping, breaking free or
 * lockpicking, and hunger, saturation and game-mode modifiers applied each server tick. Breaking
 * out is split across sides: the client rolls attempts in attemptToBreak and sends packet 102, and
 * the server changes durability through setDurability, sending packet 101 back and calling
 * onBrokenServer at zero. Enchantments live in a ListTag that feeds the break cooldown.
 */
package git.david.cuffedplus.items.restraints.custom;

import com.lazrproductions.cuffed.api.CuffedAPI;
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

import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModModelLayers;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.init.ModSounds;
import git.david.cuffedplus.items.restraints.client.model.EmeraldCuffsArmsModel;
import git.david.cuffedplus.misc.Icons;

import java.util.Random;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class EmeraldCuffsArmsRestraint extends AbstractArmRestraint implements IBreakableRestraint, IEnchantableRestraint
{
    /**
     * Stack the restraint was built from. onEquippedServer reads the anti-god modifier from it
     * directly rather than from saveToItemStack.
     */
    private final ItemStack sourceStack;
    
    public EmeraldCuffsArmsRestraint(){
        super();
        enchantments = new ListTag();
        // The no-argument constructor keeps the field initializer's durability of 100 and an empty
        // enchantment list.
        sourceStack = ItemStack.f_41583_;
    }
    public EmeraldCuffsArmsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor)
    {
        super(stack, player, captor);

        // Field initializers run before this line, so it replaces the default 100. For example, a
        // maximum of 300 and an m_41773_ value of 40 give 260.
        this.durability = this.getMaxDurability() - stack.m_41773_();
        sourceStack = stack;
    }

    public static final ResourceLocation ID = ModRestraints.EMERALD_CUFFS_ARMS.getId();

    @Override
    public ResourceLocation getId()
    {
        return ID;
    }

    @Override
    public String getActionBarLabel()
    {
        // Reuses the handcuffs translation keys for the action bar label and the name.
        return "info.cuffedplus.restraints.handcuffs.action_bar";
    }
    
    @Override
    public String getName()
    {
        return "info.cuffedplus.restraints.handcuffs.name";
    }
    
    public static final Item ITEM = ModItems.EMERALD_CUFFS.get();
    
    @Override
    public Item getItem()
    {
        return ITEM;
    }
    
    public static final Item KEY = ModItems.EMERALD_CUFFS_KEY.get();

    @Override
    public Item getKeyItem()
    {
        return KEY;
    }

    public static final ArmRestraintAnimationFlags ARM_ANIMATION_FLAGS = ArmRestraintAnimationFlags.ARMS_TIED_BEHIND;

    @Override
    public ArmRestraintAnimationFlags getArmAnimationFlags()
    {
        return ARM_ANIMATION_FLAGS;
    }

    @Override
    public LegRestraintAnimationFlags getLegAnimationFlags()
    {
        return LegRestraintAnimationFlags.NONE;
    }

    @Override
    public SoundEvent getEquipSound()
    {
        return ModSounds.EMERALD_CUFFS_EQUIP;
    }

    @Override
    public SoundEvent getUnequipSound()
    {
        return SoundEvents.f_11673_;
    }

    /**
     * Safely gets a boolean NBT value from the source stack, handling null cases
     * @param key The NBT key to retrieve
     * @param defaultValue The default value to return if the key doesn't exist
     * @return The boolean value or defaultValue if not found
     */
    private boolean getBooleanTag(String key, boolean defaultValue) {
        // Falls back to the default when there is no stack or m_41619_ reports it as such, before
        // any tag is read.
        if (sourceStack == null || sourceStack.m_41619_()) {
            return defaultValue;
        }

        CompoundTag tag = sourceStack.m_41783_();
        return tag != null && tag.m_128441_(key) ? tag.m_128471_(key) : defaultValue;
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
        // The stored flag is negated, so a true AllowJumping value blocks jumping. The same
        // inversion applies to the two methods below.
        return !saveToItemStack().m_41784_().m_128471_("AllowJumping");
    }

    @Override
    public boolean canBeBrokenOutOf() {
        return !saveToItemStack().m_41784_().m_128471_("CanBeBrokenOutOf");
    }

    @Override
    public boolean getLockpickable() {
        return !saveToItemStack().m_41784_().m_128471_("Lockpickable");
    }

    @Override
    public int getLockpickingProgressPerPick() {
        return 3;
    }

    @Override
    public int getLockpickingSpeedIncreasePerPick() {
        return 2;
    }


    /**
     * Game tick of the last exhaustion applied by the hunger modifier. It starts at 0, so the
     * first interval is measured from tick 0.
     */
    int tickCount = 0;
    @Override
    public void onTickServer(ServerPlayer player){
        super.onTickServer(player);

        // Flags are reread from a fresh save each tick, so tag changes take effect on the next
        // tick.
        ItemStack sourceStack = this.saveToItemStack();

        // The three modifiers are exclusive and checked in order: saturation wins over hunger, and
        // hunger wins over anti-god.
        if (sourceStack.m_41784_().m_128471_("SaturationModifier")) {
            if (player.m_36324_().m_38721_()) {
                // A one-tick effect at amplifier 10 with the ambient and visible flags off,
                // reapplied on every tick the m_38721_ check holds.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 1, 10, false, false));
            }
        } else {
            if (sourceStack.m_41784_().m_128451_("HungerModifier") > 0) {
                // Exhaust the player more often the higher the modifier
                if (player.f_19797_ - tickCount >= 200 / sourceStack.m_41784_().m_128451_("HungerModifier")) {
                    // tickCount only advances when exhaustion is applied. If this check fails, the
                    // interval test passes again on the next tick.
                    if (player.m_36324_().m_38702_() > 3) {
                        player.m_36399_(1f);
                        tickCount = player.f_19797_;
                    }
                }
            } else {
                if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 2) {
                    // Modifier 2 forces survival mode every tick for as long as the restraint
                    // stays on.
                    player.m_143403_(GameType.SURVIVAL);
                }
            }
        }
    }

    @Override
    public void onTickClient(Player player)
    {
        super.onTickClient(player);

        // Counts the break cooldown down by one per client tick. attemptToBreak refuses while it
        // is above zero, and renderOverlay uses it to brighten the icon.
        if (breakCooldown > 0f)
            breakCooldown -= 1f;
    }

    @Override
    public void onEquippedServer(ServerPlayer player, ServerPlayer captor)
    {
        super.onEquippedServer(player, captor);
        // Modifier 1 switches the game mode once on equip. Modifier 2 only shows its message here,
        // because onTickServer keeps enforcing survival.
        if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 1) {
            player.m_5661_(Component.m_237113_("You have been reduced to a normal person").m_130940_(ChatFormatting.YELLOW), true);
            player.m_143403_(GameType.SURVIVAL);
        } else if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 2) {
            player.m_5661_(Component.m_237113_("You have been reduced to a normal person without a way back").m_130940_(ChatFormatting.YELLOW), true);
        }
    }

    @Override
    public void onEquippedClient(Player player, Player captor)
    {
        super.onEquippedClient(player, captor);
    }

    @Override
    public void onUnequippedServer(ServerPlayer player)
    {
        super.onUnequippedServer(player);
    }

    @Override
    public void onUnequippedClient(Player player)
    {
        super.onUnequippedClient(player);
    }

    @Override
    public void onLoginServer(ServerPlayer player)
    {

    }

    @Override
    public void onLoginClient(Player player)
    {

    }

    @Override
    public void onLogoutServer(ServerPlayer player)
    {

    }

    @Override
    public void onLogoutClient(Player player)
    {

    }

    @Override
    public void onDeathServer(ServerPlayer player)
    {

    }

    @Override
    public void onDeathClient(Player player)
    {

    }

    @Override
    public void onJumpServer(ServerPlayer player)
    {

    }

    @Override
    public void onJumpClient(Player player)
    {

    }

    @Override
    public float onLandServer(ServerPlayer player, float distance, float damageMultiplier)
    {
        // Returns 1 whatever the fall distance or multiplier passed in.
        return 1f;
    }

    @Override
    public void onLandClient(Player player, float distance, float damageMultiplier)
    {

    }

    @Override
    public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window)
    {
        super.renderOverlay(player, graphics, partialTick, window);

        // Maps the cooldown to a tint from 1 to 2. A cooldown of 5 gives 0.5 + 1 = 1.5, and 10 or
        // more gives 2.
        float colorMult = Mth.m_14036_(breakCooldown / 10f, 0f, 1f) + 1f;
        graphics.m_280246_(colorMult, colorMult, colorMult, 1f);
        
        final int width = 28;
        final int height = 28;

        final int x = (window.m_85445_() / 2) - (width / 2);
        // Centres the icon horizontally and places it height + 65 pixels above the vertical
        // centre. A width of 428 gives x = 214 - 14 = 200.
        final int y = (window.m_85446_() / 2) - height - 65;
        
        ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, width, height), Icons.EMERALD_CHAIN_ICON);
        
        // Resets the tint so the progress bar below is drawn without the cooldown brightening.
        graphics.m_280246_(1f, 1f, 1f, 1f);
        
        // Uses the client copy of durability, which packet 101 from setDurability keeps updated,
        // and clamps the ratio to 0 to 1 for the bar.
        float durabilityRatio = (float) clientSidedDurability / (float) getMaxDurability();
        durabilityRatio = Mth.m_14036_(durabilityRatio, 0f, 1f);
        ScreenUtilities.drawGenericProgressBar(graphics, new BlitCoordinates(x, y + height - 2, width, height), durabilityRatio);
    }

    @Override
    public void onKeyInput(Player player, int key, int action)
    {
        super.onKeyInput(player, key, action);
    }

    @Override
    public void onMouseInput(Player player, int key, int action)
    {
        super.onMouseInput(player, key, action);
    }

    @OnlyIn(Dist.CLIENT)
    @Nonnull
    @Override
    public RestraintModelInterface getModelInterface() {
        return new EmeraldCuffsRestraintModelInterface();
    }
    
    public SoundEvent getBreakSound() {
        return SoundEvents.f_12018_;
    }
    
    public boolean isKeyToAttemptBreak(int keyCode, Options options) {
        // Either of two option key mappings counts. Combined with
        // requireAlternateKeysToAttemptBreak, the player must alternate between them.
        return keyCode == options.f_92096_.getKey().m_84873_() || keyCode == options.f_92095_.getKey().m_84873_();
    }
    
    public boolean requireAlternateKeysToAttemptBreak() {
        return true;
    }
    
    public int getMaxDurability() {
        // Takes the cap from the registered item's max damage for its default stack, so restraint
        // durability and item damage use the same scale.
        return ModItems.EMERALD_CUFFS.get().getMaxDamage(ModItems.EMERALD_CUFFS.get().m_7968_());
    }
    
    public boolean dropItemOnBroken() {
        return true;
    }
    
    private int durability = 100;
    
    public int getDurability() {
        return durability;
    }
    
    float breakCooldown = 4f;
    int lastKeyPressed = -1;
    ListTag enchantments;
    
    public void attemptToBreak(Player player, int keyCode, int action, Options options) {
        // An attempt needs the cooldown at or below zero, one of the two break keys, and a key
        // different from the last successful one. lastKeyPressed only changes on success, so after
        // a failed roll the same key may try again.
        if (this.breakCooldown <= 0 && isKeyToAttemptBreak(keyCode, options) && (!requireAlternateKeysToAttemptBreak() || keyCode != lastKeyPressed)) {
            Random random = new Random();
            double breakChance = 0.5d;
            double breakCooldownMultiplier = 1d;
            
            // This class implements IEnchantableRestraint, so this check always passes.
            if (this instanceof IEnchantableRestraint) {
                if (hasEnchantment(Enchantments.f_44986_)) {
                    // The enchantment leaves the 0.5 chance unchanged and only lengthens the
                    // cooldown. Level 3 gives a factor of 1 and a multiplier of 2.
                    double enchantmentFactor = getEnchantmentLevel(Enchantments.f_44986_) / 3.0;
                    
                    breakChance = 0.5d;
                    breakCooldownMultiplier = 1d + enchantmentFactor;
                }
            }
            
            if (random.nextDouble() < breakChance) {
                lastKeyPressed = keyCode;
                player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1.0f, Mth.m_216267_(player.m_217043_(), 0.9f, 1.1f));
                // Code 102 tells the server a break attempt succeeded. The durability change is
                // made on the server side.
                CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0d, "");
                // Cooldown is a random 0 to 19 ticks plus floor(20 × multiplier). Without the
                // enchantment that gives 20 to 39 ticks, and at level 3 it gives 40 to 59.
                breakCooldown = random.nextInt(20) + Mth.m_14107_(20d * breakCooldownMultiplier);
            }
        }
    }
    
    public void setDurability(ServerPlayer player, int durability) {
        // Clamps to the range 0 to max before storing, so the stored value and the packet are
        // always in range.
        if (durability > getMaxDurability()) {
            durability = getMaxDurability();
        }
        
        if (durability < 0) {
            durability = 0;
        }
        
        this.durability = durability;
        // Code 101 carries the new value to the client copy used by renderOverlay.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0d, "");
        
        // Reaching zero, including by clamping a negative value, breaks the restraint right after
        // the update is sent.
        if (this.durability <= 0) {
            onBrokenServer(player);
        }
    }
    
    public void incrementDurability(ServerPlayer player, int amount) {
        // A negative amount damages the restraint. All bounds and breaking are handled by
        // setDurability.
        int newDurability = getDurability();
        newDurability += amount;
        
        setDurability(player, newDurability);
    }
    
    public void onBrokenServer(ServerPlayer player) {
        // Code 103 notifies the client of the break before the sound, statistic, drop and slot
        // clearing that follow.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0d, "");
        Random rand = new Random();
        // Plays at volume 0.8 with a pitch from 0.9 to 1.1 at the player's position, heard by all
        // nearby (null source player).
        player.m_9236_().m_5594_(null, player.m_20183_(), getBreakSound(),
                SoundSource.PLAYERS, 0.8F, rand.nextFloat() * 0.2F + 0.9F);
        
        ModStatistics.awardRestraintBroken(player, this);
        
        if (dropItemOnBroken()) {
            ItemStack drop = saveToItemStack();
            // Sets the dropped stack's m_41721_ value to its m_41776_ value minus one before it is
            // spawned 0.6 blocks above the player's feet.
            drop.m_41721_(drop.m_41776_() - 1);
            
            ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6d,
                    player.m_20189_(), drop);
            itemEntity.m_32060_();

            player.m_9236_().m_7967_(itemEntity);
        }
        
        IRestrainableCapability restrainables = CuffedAPI.Capabilities.getRestrainableCapability(player);
        // Clears whichever slot getType names, without the warning path, so the restraint is
        // removed from the wearer after the drop.
        if (this.getType() == RestraintType.Arm)
            restrainables.setArmRestraintWithoutWarning(player, null);
        else
            restrainables.setLegRestraintWithoutWarning(player, null);
    }
    
    public void onBrokenClient(Player player) {
    
    }
    
    public ListTag getEnchantments() {
        return this.enchantments;
    }
    
    public void setEnchantments(ListTag enchantments) {
        this.enchantments = enchantments;
    }
    
    public boolean hasEnchantment(Enchantment enchantment) {
        // Compares by registry id against each stored entry and returns on the first match.
        // Entries whose id reads as null are skipped.
        ResourceLocation enchantmentRegistryName = EnchantmentHelper.m_182432_(enchantment);
        
        for (int i = 0; i < this.enchantments.size(); i++) {
            CompoundTag enchantmentBuffer = this.enchantments.m_128728_(i);
            ResourceLocation bufferEnchantmentName = EnchantmentHelper.m_182446_(enchantmentBuffer);
            
            if (bufferEnchantmentName != null && bufferEnchantmentName.equals(enchantmentRegistryName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns the level of the first matching entry, or 0 when absent. With duplicate entries,
     * later ones are never read.
     */
    public int getEnchantmentLevel(Enchantment enchantment) {
        ResourceLocation enchantmentRegistryName = EnchantmentHelper.m_182432_(enchantment);
        
        for (int i = 0; i < this.enchantments.size(); i++) {
            CompoundTag enchantmentBuffer = this.enchantments.m_128728_(i);
            ResourceLocation bufferEnchantmentName = EnchantmentHelper.m_182446_(enchantmentBuffer);
            
            if (bufferEnchantmentName != null && bufferEnchantmentName.equals(enchantmentRegistryName)) {
                return EnchantmentHelper.m_182438_(enchantmentBuffer);
            }
        }
        
        return 0;
    }
    
    public void enchant(Enchantment enchantment, int level) {
        ResourceLocation resourceLocation = EnchantmentHelper.m_182432_(enchantment);
        // Appends without checking for an existing entry, so enchanting twice with the same
        // enchantment stores two entries.
        this.enchantments.add(EnchantmentHelper.m_182443_(resourceLocation, level));
    }

    @OnlyIn(Dist.CLIENT)
    public static class EmeraldCuffsRestraintModelInterface extends RestraintModelInterface {

        final static Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = EmeraldCuffsArmsModel.class;
        final static ModelLayerLocation MODEL_LAYER = ModModelLayers.EMERALD_CUFFS_ARMS_LAYER;
        final static ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus", "textures/entity/emerald_cuffs.png");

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
