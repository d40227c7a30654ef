/*
 * Defines an arm restraint that ties the arms behind the back, blocks item use, block breaking and
 * sprinting, and can be struggled out of. Each server tick reads modifier flags from the NBT of
 * the stack built by saveToItemStack and applies an effect, a hunger drain or a game mode reset.
 * On the client, attemptToBreak is gated by breakCooldown, which onTickClient counts down, and
 * wants alternating keys; a winning roll sends utility packet 102 to the server. On the server,
 * setDurability clamps and syncs durability with packet 101, and at zero onBrokenServer sends
 * packet 103, drops a stack and clears the restraint slot.
 */
package git.david.cuffedplus.items.restraints.custom;

import com.lazrproductions.cuffed.CuffedMod;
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

import git.david.cuffedplus.config.ICuffedPlusServerConfigMixin;
import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModModelLayers;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.items.restraints.client.model.HazardTapeArmsModel;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class HazardTapeArmsRestraint extends AbstractArmRestraint implements IBreakableRestraint, IEnchantableRestraint {
    public static final ResourceLocation ID = ModRestraints.HAZARD_TAPE_ARMS.getId();
    public static final Item ITEM = ModItems.HAZARD_TAPE.get();
    /**
     * Returned by getKeyItem, although getLockpickable reports false.
     */
    public static final Item KEY = Items.f_42574_.m_5456_();
    public static final ArmRestraintAnimationFlags ARM_ANIMATION_FLAGS = ArmRestraintAnimationFlags.ARMS_TIED_BEHIND;

    /**
     * The stack this restraint was equipped from; the no-arg constructor uses ItemStack.f_41583_
     * instead. onEquippedServer reads AntiGodModifier from it.
     */
    private final ItemStack sourceStack;
    ICuffedPlusServerConfigMixin config = ((ICuffedPlusServerConfigMixin)CuffedMod.SERVER_CONFIG);
    /**
     * Player tick count (f_19797_) at the last hunger drain, used to space drains in onTickServer.
     */
    int tickCount = 0;

    /**
     * Client-side ticks left before another break attempt is accepted. Starting at 4 blocks the
     * first four ticks after creation, and renderOverlay uses it to tint the icon.
     */
    float breakCooldown = 4;
    /**
     * -1 stands for no successful attempt yet, so either break key is accepted first.
     */
    int lastKeyPressed = -1;

    ListTag enchantments;
    /**
     * 100 holds only for the no-arg constructor; the stack constructor overwrites it.
     */
    private int durability = 100;

    public HazardTapeArmsRestraint() { super(); enchantments = new ListTag(); sourceStack = ItemStack.f_41583_; }
    /**
     * Durability starts as the maximum minus the stack's m_41773_ value. For example, a maximum of
     * 500 and a value of 120 give 380.
     */
    public HazardTapeArmsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) { super(stack, player, captor); this.durability = this.getMaxDurability() - stack.m_41773_(); this.sourceStack = stack; }

    @Override
    public ResourceLocation getId() { return HazardTapeArmsRestraint.ID; }
    @Override
    public String getActionBarLabel() { return "info.cuffedplus.restraints.handcuffs.action_bar"; }

    @Override
    public String getName() { return "info.cuffedplus.restraints.handcuffs.name"; }
    @Override
    public Item getItem() { return HazardTapeArmsRestraint.ITEM; }
    @Override
    public Item getKeyItem() { return HazardTapeArmsRestraint.KEY; }

    @Override
    public ArmRestraintAnimationFlags getArmAnimationFlags() { return HazardTapeArmsRestraint.ARM_ANIMATION_FLAGS; }
    @Override
    public LegRestraintAnimationFlags getLegAnimationFlags() { return LegRestraintAnimationFlags.NONE; }

    @Override
    public SoundEvent getEquipSound() { return SoundEvents.f_11688_; }
    @Override
    public SoundEvent getUnequipSound() { return SoundEvents.f_11688_; }

    @Override
    public boolean AllowBreakingBlocks() { return false; }
    @Override
    public boolean AllowItemUse() { return false; }
    @Override
    public boolean AllowMovement() { return true; }
    @Override
    public boolean AllowJumping() { return true; }
    @Override
    public boolean AllowSprinting() { return false; }

    @Override
    public boolean canBeBrokenOutOf() { return true; }

    @Override
    public boolean getLockpickable() { return false; }
    @Override
    public int getLockpickingProgressPerPick() { return 3; }
    @Override
    public int getLockpickingSpeedIncreasePerPick() { return 2; }

    /**
     * The three branches exclude each other: SaturationModifier wins, then HungerModifier, then
     * AntiGodModifier 2. The stack is rebuilt with saveToItemStack on every tick.
     */
    @Override
    public void onTickServer(ServerPlayer player) {
        super.onTickServer(player);
        ItemStack stack = saveToItemStack();
        {
            if(stack.m_41784_().m_128471_("SaturationModifier")){
                // The effect lasts 1 tick at amplifier 10, so it holds only while it is re-applied
                // each tick this check passes.
                if(player.m_36324_().m_38721_())
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 1, 10, false, false));
            } else if (stack.m_41784_().m_128451_("HungerModifier") > 0) {
                // Integer division sets the interval: HungerModifier 4 gives 200 / 4 = 50 ticks.
                // Any value above 200 gives 0, so it fires every tick.
                if(player.f_19797_ - tickCount >= 200 / (stack.m_41784_().m_128451_("HungerModifier")))
                {
                    // tickCount moves on only when the drain happens, so while m_38702_ is 3 or
                    // less the check runs again on every tick.
                    if(player.m_36324_().m_38702_() > 3) {
                        player.m_36399_(1f);
                        tickCount = player.f_19797_;
                    }
                }
            } else if (stack.m_41784_().m_128451_("AntiGodModifier") == 2) {
                // Mode 2 forces SURVIVAL on every tick, so a mode change cannot last while this
                // restraint is worn.
                player.m_143403_(GameType.SURVIVAL);
            }
        }
    }
    @Override
    public void onTickClient(Player player) {
        super.onTickClient(player);
        // Drops by one per client tick and stops at zero.
        if (breakCooldown > 0) breakCooldown -= 1;
    }

    @Override
    public void onEquippedServer(ServerPlayer player, ServerPlayer captor) {
        super.onEquippedServer(player, captor);
        // Mode 1 sets SURVIVAL once, at equip. Mode 2 only shows its message here and leaves the
        // mode to onTickServer.
        if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 1) { player.m_5661_(Component.m_237113_("You have been reduced to a normal person").m_130940_(ChatFormatting.YELLOW), true); player.m_143403_(GameType.SURVIVAL); }
        else if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 2) { player.m_5661_(Component.m_237113_("You have been reduced to a normal person without a way back").m_130940_(ChatFormatting.YELLOW), true); }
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
    public float onLandServer(ServerPlayer player, float distance, float multiplier) {
        // Returns 1.0 whatever distance and multiplier are passed.
        return 1.0f;
    }
    @Override
    public void onLandClient(Player player, float distance, float multiplier){
    }

    @Override
    public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window) {
        super.renderOverlay(player, graphics, partialTick, window);

        // The tint factor runs from 1 to 2. A cooldown of 10 or more gives 2, 5 gives 1.5 and 0
        // gives 1.
        float mult = Mth.m_14036_(breakCooldown / 10f, 0f, 1f) + 1;
        graphics.m_280246_(mult, mult, mult, 1);

        int iconWidth = 28;
        int iconHeight = 28;
        // Centres the 28-pixel icon horizontally and puts it 65 pixels above a point one icon
        // height over the screen centre. A 400 by 240 window gives x = 200 - 14 = 186 and y = 120
        // - 28 - 65 = 27.
        int x = (window.m_85445_() / 2) - (iconWidth / 2);
        int y = (window.m_85446_() / 2) - iconHeight - 65;
        ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.CAUTION_TAPE_ICON);

        // The colour is reset first so the progress bar is not drawn with the icon's tint.
        graphics.m_280246_(1, 1, 1, 1);
        // clientSidedDurability comes from the superclass. With 150 of 300 the bar fills to 0.5,
        // and the clamp keeps out-of-range values in 0..1.
        float durabilityBarFill = Mth.m_14036_((float) clientSidedDurability / (float)getMaxDurability(), 0f, 1f);
        // The bar starts 2 pixels above the icon's bottom edge, so the two overlap.
        ScreenUtilities.drawGenericProgressBar(graphics, new BlitCoordinates(x, y + iconHeight - 2, iconWidth, iconHeight), durabilityBarFill);
    }

    @Override
    public void onKeyInput(Player player, int key, int action) {
        super.onKeyInput(player, key, action);
    }
    @Override
    public void onMouseInput(Player player, int button, int action){
        super.onMouseInput(player, button, action);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public @Nonnull RestraintModelInterface getModelInterface() {
        // Returns a new interface object on each call.
        return new HazardTapeRestraintModelInterface();
    }

    @Override
    public SoundEvent getBreakSound() {
        return SoundEvents.f_12018_;
    }

    @Override
    public boolean isKeyToAttemptBreak(int key, Options options) {
        // Accepts the key codes bound to either of the two option keys.
        return key == options.f_92096_.getKey().m_84873_() || key == options.f_92095_.getKey().m_84873_();
    }
    @Override
    public boolean requireAlternateKeysToAttemptBreak() {
        // Together with lastKeyPressed in attemptToBreak, this makes the player alternate between
        // the two keys.
        return true;
    }

    @Override
    public int getMaxDurability() {
        // The maximum is taken from the DIAMOND_CUFFS item's max damage for its default stack, not
        // from this item.
        return ModItems.DIAMOND_CUFFS.get().getMaxDamage(ModItems.DIAMOND_CUFFS.get().m_7968_());
    }
    @Override
    public boolean dropItemOnBroken() { return true; }

    @Override
    public int getDurability() { return this.durability;  }

    @Override
    public void attemptToBreak(Player player, int key, int action, Options options) {
        // Every key event is ignored until onTickClient has counted breakCooldown down to zero.
        if(this.breakCooldown > 0) return;
        if (!this.isKeyToAttemptBreak(key, options) || (this.requireAlternateKeysToAttemptBreak() && key == this.lastKeyPressed))
            return;

        Random r = new Random();
        double chance = 0.5;
        double cooldownMultiplier = 1;
        // With enchantment f_44986_ at level L, the chance stays 0.5 and the cooldown is
        // multiplied by 1 + L / 3. Level 3 gives a multiplier of 2.
        if((Object) this instanceof IEnchantableRestraint enchantable)
        {
            if(enchantable.hasEnchantment(Enchantments.f_44986_))
            {
                double mult = getEnchantmentLevel(Enchantments.f_44986_) / 3.0;
                chance = 0.5f;
                cooldownMultiplier = 1f + mult;
            }
        }
        // Only a winning roll records the key and restarts the cooldown. After a miss, the same
        // key can be tried again on the next event.
        if (r.nextDouble() < chance) {
            this.lastKeyPressed = key;
            player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1f, Mth.m_216267_(player.m_217043_(), 0.9f, 1.1f));
            CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0, "");
            // Without the enchantment this is nextInt(20) + 20, which is 20 to 39 ticks. At
            // multiplier 2 it is 40 to 59.
            this.breakCooldown = r.nextInt(20) + Mth.m_14107_(20.0D * cooldownMultiplier);
        }
    }

    @Override
    public void setDurability(ServerPlayer player, int newDurability) {
        // Clamps to 0..max. With a maximum of 300, 350 becomes 300 and -5 becomes 0.
        if(newDurability > this.getMaxDurability())
            newDurability = this.getMaxDurability();
        if(newDurability < 0)
            newDurability = 0;

        this.durability = newDurability;
        // The client gets the new value before the break check, so it sees the zero too.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0, "");
        // Any call that leaves durability at zero runs onBrokenServer, even if durability was
        // already zero.
        if(this.durability <= 0) {
            this.onBrokenServer(player);
        }
    }

    @Override
    public void incrementDurability(ServerPlayer player, int incrementAmount) {
        // A negative incrementAmount lowers durability, and setDurability clamps the sum.
        int newDurability = this.getDurability() + incrementAmount;
        this.setDurability(player, newDurability);
    }

    @Override
    public void onBrokenServer(ServerPlayer player) {
        // Packet 103 reports the break to the client. The sound pitch below varies randomly
        // between 0.9 and 1.1.
        CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0, "");
        Random random = new Random();
        player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS, 0.8F, random.nextFloat() * 0.2F + 0.9F);
        ModStatistics.awardRestraintBroken(player, this);
        if(this.dropItemOnBroken())
        {
            ItemStack stack = saveToItemStack();
            // Sets the dropped stack's m_41721_ value to one less than its m_41776_ value before
            // spawning it 0.6 blocks above the player's position.
            stack.m_41721_(stack.m_41776_() - 1);
            ItemEntity e = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), stack);
            e.m_32060_();
            player.m_9236_().m_7967_(e);
        }
        IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
        // This class is an arm restraint, so the leg branch runs only if getType reports something
        // other than Arm.
        if(this.getType() == RestraintType.Arm)
            cap.setArmRestraintWithoutWarning(player, null);
        else
            cap.setLegRestraintWithoutWarning(player, null);
    }

    @Override
    public void onBrokenClient(Player player) {}

    @Override
    public ListTag getEnchantments() { return this.enchantments; }
    @Override
    public void setEnchantments(ListTag enchantments) { this.enchantments = enchantments; }

    @Override
    public boolean hasEnchantment(Enchantment enchantment) {
        // Scans the list in order and skips entries whose id resolves to null.
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);

        for(int i = 0; i < this.enchantments.size(); ++i) {
            CompoundTag compoundtag = this.enchantments.m_128728_(i);
            ResourceLocation tagId = EnchantmentHelper.m_182446_(compoundtag);
            if (tagId != null && tagId.equals(enchantmentId)) {
                return true;
            }
        }

        return false;
    }
    @Override
    public int getEnchantmentLevel(Enchantment enchantment) {
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);

        for(int i = 0; i < this.enchantments.size(); ++i) {
            CompoundTag compoundtag = this.enchantments.m_128728_(i);
            ResourceLocation tagId = EnchantmentHelper.m_182446_(compoundtag);
            if (tagId != null && tagId.equals(enchantmentId)) {
                // Returns the level of the first matching entry. enchant appends without removing,
                // so a later call for the same enchantment does not change this result.
                return EnchantmentHelper.m_182438_(compoundtag);
            }
        }

        return 0;
    }
    @Override
    public void enchant(Enchantment enchantment, int level) {
        ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
        CompoundTag tag = EnchantmentHelper.m_182443_(enchantmentId, level);
        // Adds a new entry even if the enchantment is already in the list.
        this.enchantments.add(tag);
    }

    @OnlyIn(Dist.CLIENT)
    public static class HazardTapeRestraintModelInterface extends RestraintModelInterface {
        static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = HazardTapeArmsModel.class;
        static final ModelLayerLocation MODEL_LAYER = ModModelLayers.HAZARD_TAPE_ARMS_LAYER;
        /**
         * Texture in the cuffedplus namespace, shared by every instance.
         */
        static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus", "textures/entity/hazard_tape.png");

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
