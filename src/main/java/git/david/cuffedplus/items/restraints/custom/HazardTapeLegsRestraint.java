/*
 * Defines a leg restraint made of hazard tape. It lets the wearer walk but blocks sprinting, item
 * use and block breaking. Whether the wearer can jump, break free or have the lock picked is read
 * from flags on the saved item stack's tag, and a time lock overrides the last two. On the client,
 * alternating presses of two movement keys send break attempts to the server, limited by a
 * cooldown that counts down each client tick. On the server, durability is clamped and synced, and
 * at zero the restraint is removed, dropping its item unless time-locked. Enchantments are kept as
 * a tag list and searched by id.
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
import git.david.cuffedplus.items.restraints.base.IAbstractRestraintAccessor;
import git.david.cuffedplus.items.restraints.client.model.HazardTapeLegsModel;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A restraint whose durability, breaking and enchantments are handled here rather than by the base
 * class, with a nested client-only class that supplies the rendered model.
 */
@SuppressWarnings("null")
public class HazardTapeLegsRestraint extends AbstractLegRestraint implements IBreakableRestraint, IEnchantableRestraint {
  // domain, path
  public static final ResourceLocation ID = ModRestraints.HAZARD_TAPE_LEGS.getId();
  public static final Item ITEM = ModItems.HAZARD_TAPE.get();
  /**
   * Item returned by getKeyItem as the key for this restraint.
   */
  public static final Item KEY = Items.f_42574_;
  public static final LegRestraintAnimationFlags LEG_ANIMATION_FLAGS = LegRestraintAnimationFlags.NONE;

  // The ItemStack that has this Restraint's data
  private final ItemStack sourceStack;

  // This will allow me to load in config values to use in my restraints
  ICuffedPlusServerConfigMixin config = ((ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG);

  int lastBarIndex = 0;

  // Identifier if the restraint is time-locked
  boolean time_locked = false;

  // Identifier of how many ticks the restraint is time locked for
  long ticks_time = 0l;

  // Identifier of the current tick
  long ticks = 0l;
  int tickCount = 0;

  /**
   * Counted in client ticks. It starts at 4, so the first break attempt is possible after four
   * client ticks. onTickClient lowers it by one each tick, attemptToBreak resets it after a
   * successful press, and renderOverlay uses it to tint the icon.
   */
  float breakCooldown = 4.0f;

  /**
   * -1 matches no real key, so the first press of either break key passes the alternation check in
   * attemptToBreak.
   */
  int lastKeyPressed = -1;

  /**
   * Each entry is a compound tag holding an enchantment id and level; the no-argument constructor
   * starts it as an empty list.
   */
  ListTag enchantments;

  /**
   * Default used only by the loading constructor; the item constructor derives the value from the
   * stack.
   */
  private int durability = 100;

  // This is the empty constructor. It should be used when loading this restraint
  // from the ForgeSavedData
  public HazardTapeLegsRestraint() {
    // here you can set things that will be registered when a restraint is being
    // loaded to something despite what enum value it is set as
    super();
    // The loading constructor has no item, so it starts with no enchantments and an empty source
    // stack.
    enchantments = new ListTag();
    sourceStack = ItemStack.f_41583_;
  }

  // This is the regular constructor that should be used when putting a restraint
  // on a player from scratch
  public HazardTapeLegsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
    // Durability is the tape's maximum minus the damage already on the stack. For example, a
    // maximum of 100 with 30 damage gives 70.
    super(stack, player, captor);
    // Here you can define information using the NBT tag stored in the itemstack if
    // you have such a thing
    durability = getMaxDurability() - stack.m_41773_();

    sourceStack = stack;
  }

  @Override
  public ResourceLocation getId() {
    return ID;
  }

  @Override
  public String getActionBarLabel() {
    return "info.cuffedplus.restraints.legcuffs.action_bar";
  }

  @Override
  public String getName() {
    return "info.cuffedplus.restraints.legcuffs.name";
  }

  @Override
  public Item getItem() {
    return ITEM;
  }

  @Override
  public Item getKeyItem() {
    return KEY;
  }

  @Override
  public ArmRestraintAnimationFlags getArmAnimationFlags() {
    // Only the legs are restrained, so no arm pose is applied.
    return ArmRestraintAnimationFlags.NONE;
  }

  @Override
  public LegRestraintAnimationFlags getLegAnimationFlags() {
    return LEG_ANIMATION_FLAGS;
  }

  @Override
  public SoundEvent getUnequipSound() {
    return SoundEvents.f_11688_;
  }

  @Override
  public SoundEvent getEquipSound() {
    return SoundEvents.f_11688_;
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
    // The tag is inverted: an "AllowJumping" flag set to true forbids jumping. A missing flag
    // reads as false, so jumping is allowed. The tag is taken from a freshly saved stack on each
    // call.
    return !saveToItemStack().m_41784_().m_128471_("AllowJumping");
  }

  @Override
  public boolean canBeBrokenOutOf() {
    // Reads the restraint currently held in the player's capability for this type, not this
    // instance's stack. The assert only runs when assertions are enabled.
    RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
    assert (playerCap.getRestraint(this.getType()) != null);

    // Forward the "canBeBrokenOutOf" argument to the value set in the NBT tag
    // But first, check if the restraint is time-locked. If it is, then never break
    // unless the config says to not care
    ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
    // The restraint counts as time-locked if the tag has "Timer" set or ticks_time is positive. In
    // that case it cannot be broken unless the server config allows it. Otherwise the flag is
    // inverted: a true "CanBeBrokenOutOf" makes it unbreakable, and a missing flag leaves it
    // breakable.
    if ((restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0) && !config.allowBreakingTimeLockedRestraints()) {
      return false;
    }

    // Forward the original value set in the NBT tag as well.
    return !restraintStack.m_41784_().m_128471_("CanBeBrokenOutOf");
  }

  /**
   * Return whether or not this restraint's lock is lockpickable
   */
  @Override
  public boolean getLockpickable() {
    RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(this.getPlayer());
    assert (playerCap.getRestraint(this.getType()) != null);

    // Forward the "lockpickable" argument to the value set in the NBT tag
    ItemStack restraintStack = playerCap.getRestraint(this.getType()).saveToItemStack();
    // Unlike breaking, no config setting lets a time lock be picked. Without a time lock, a true
    // "Lockpickable" flag likewise disables picking.
    if (restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0) {
      return false;
    }
    return !restraintStack.m_41784_().m_128471_("Lockpickable");
  }

  @Override
  public int getLockpickingProgressPerPick() {
    return 3;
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
    // The count stops at zero or below, which re-enables attemptToBreak.
    if (breakCooldown > 0)
      --breakCooldown;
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

  /**
   * Login, logout and death need no extra handling for this restraint.
   */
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
    // Nothing special to do here
  }

  @Override
  public void onJumpClient(Player player) {
    // Nothing special to do here
  }

  @Override
  public float onLandServer(ServerPlayer player, float distance, float damageMultiplier) {
    // Ignores the fall distance and the incoming multiplier and always returns 1.0.
    return 1.0f;
  }

  @Override
  public void onLandClient(Player player, float distance, float damageMultiplier) {

  }

  @Override
  public void onKeyInput(Player player, int keyCode, int action) {
    super.onKeyInput(player, keyCode, action);
  }

  @Override
  public void onMouseInput(Player player, int button, int action) {
    super.onMouseInput(player, button, action);
  }

  @Nonnull
  @OnlyIn(Dist.CLIENT)
  @Override
  public RestraintModelInterface getModelInterface() {
    // A new model interface is created on each call.
    return new HazardTapeLegsRestraintModelInterface();
  }

  @Override
  public SoundEvent getBreakSound() {
    return SoundEvents.f_12018_;
  }

  @Override
  public boolean isKeyToAttemptBreak(int keyCode, Options options) {
    // Compares the pressed code with the keys currently bound to two game options, so it follows
    // the player's rebinding.
    return keyCode == options.f_92086_.getKey().m_84873_() || keyCode == options.f_92088_.getKey().m_84873_();
  }

  @Override
  public boolean requireAlternateKeysToAttemptBreak() {
    // Because this is true, pressing the same break key twice in a row is ignored and the player
    // must alternate between the two keys.
    return true;
  }

  @Override
  public int getMaxDurability() {
    // The maximum comes from the hazard tape item's maximum damage for its default stack, so it
    // always matches the item.
    return ModItems.HAZARD_TAPE.get().getMaxDamage(ModItems.HAZARD_TAPE.get().m_7968_());
  }

  @Override
  public boolean dropItemOnBroken() {
    // onBrokenServer drops the item when this is true, unless the restraint is time-locked.
    return true;
  }

  // Render the restraint's overlay
  @Override
  public void renderOverlay(Player player, GuiGraphics guiGraphics, float partialTicks, Window window) {
    super.renderOverlay(player, guiGraphics, partialTicks, window);

    // Render cooldown
    float tint = (Mth.m_14036_(breakCooldown / 10.0f, 0.0f, 1.0f)) + 1.0f;
    // The tint is clamp(cooldown / 10, 0, 1) + 1, so it ranges from 1.0 to 2.0. A cooldown of 5
    // gives 1.5, and at zero the icon draws at plain colour.
    guiGraphics.m_280246_(tint, tint, tint, 1.0f);
    int iconWidth = 28, iconHeight = 28;
    // The 28-pixel icon is centred horizontally and sits its height plus 65 pixels above the
    // screen centre. For example, a scaled width of 480 gives x = 240 - 14 = 226.
    int x = (window.m_85445_() / 2) - (iconWidth / 2);
    int y = (window.m_85446_() / 2) - (iconHeight) - 65;
    ScreenUtilities.drawTexture(guiGraphics, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.CAUTION_TAPE_ICON);

    // The colour is reset so the progress bar is not drawn with the cooldown tint.
    guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
    // Uses the client-side durability copy, clamped to 0..1. For example, 50 of 100 gives 0.5. The
    // bar starts 2 pixels above the icon's bottom edge.
    float progress = Mth.m_14036_(((float) clientSidedDurability / (float) getMaxDurability()), 0.0f, 1.0f);
    ScreenUtilities.drawGenericProgressBar(
        guiGraphics,
        new BlitCoordinates(x, y + iconHeight - 2, iconWidth, iconHeight),
        progress);
  }

  @Override
  public int getDurability() {
    return durability;
  }

  @Override
  public void attemptToBreak(Player player, int keyCode, int action, Options options) {
    // All three checks must pass: the cooldown has elapsed, the key is a break key, and the key
    // differs from the last successful one.
    if (breakCooldown <= 0.0f) {
      if (isKeyToAttemptBreak(keyCode, options)) {
        if (!requireAlternateKeysToAttemptBreak() || keyCode != lastKeyPressed) {
          Random r = new Random();
          double chance = 0.5d;
          double cooldownMultiplier = 1.0d;
          // Each level of the checked enchantment adds a third to the cooldown multiplier while
          // the chance stays at 0.5. Level 3 gives a multiplier of 2.0, so the next cooldown is 40
          // to 59 ticks.
          if (this instanceof IEnchantableRestraint) {
            if (hasEnchantment(Enchantments.f_44986_)) {
              double d = ((double) getEnchantmentLevel(Enchantments.f_44986_) / 3.0d);
              chance = chance * 1.0d;
              cooldownMultiplier = cooldownMultiplier + d;
            }
          }
          // A failed roll changes neither lastKeyPressed nor the cooldown, so the same key can be
          // tried again at once. On success the server is told and the cooldown becomes 0 to 19
          // plus floor(20 × multiplier), which is 20 to 39 ticks without the enchantment.
          if (r.nextDouble() < chance) {
            lastKeyPressed = keyCode;
            player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1f, Mth.m_216267_(player.m_217043_(), 0.9f, 1.1f));
            CuffedAPI.Networking.sendRestraintUtilityPacketToServer(getType(), 102, -1, false, 0, "");
            this.breakCooldown = r.nextInt(20) + (Mth.m_14107_(20.0d * cooldownMultiplier));
          }
        }
      }
    }
  }

  @Override
  public void setDurability(ServerPlayer player, int durability) {
    // The value is clamped to 0..max. With a maximum of 100, a value of 120 becomes 100 and -5
    // becomes 0. The client gets the clamped value before the break handling runs at zero.
    if (durability > getMaxDurability()) {
      durability = getMaxDurability();
    }
    if (durability < 0) {
      durability = 0;
    }
    this.durability = durability;
    CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, getType(), 101, this.durability, false, 0, "");
    if (this.durability <= 0) {
      this.onBrokenServer(player);
    }
  }

  @Override
  public void incrementDurability(ServerPlayer player, int increment) {
    // The increment may be negative; setDurability handles any overshoot past 0 or the maximum.
    int newValue = getDurability() + increment;
    setDurability(player, newValue);
  }

  @Override
  public void onBrokenServer(ServerPlayer player) {
    // The client is notified first. The break sound then plays at the player's position with no
    // excluded listener and a pitch between 0.9 and 1.1.
    CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, getType(), 103, 0, false, 0, "");

    // Play sound
    Random random = new Random();
    player.m_9236_().m_5594_(
        null,
        player.m_20183_(),
        getBreakSound(),
        SoundSource.PLAYERS,
        0.8f,
        0.9f + random.nextFloat() * 0.2f);

    // Add the restraint into statistics
    ModStatistics.awardRestraintBroken(player, this);

    // Get the capability
    RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(player);
    assert (playerCap.getRestraint(this.getType()) != null);

    // Get the restraint from the capability
    boolean time_locked = ((IAbstractRestraintAccessor) playerCap.getRestraint(this.getType())).isTimeLocked();
    if (this.dropItemOnBroken() && !time_locked) {
      ItemStack stack = this.saveToItemStack();
      // The saved stack is adjusted and then spawned 0.6 blocks above the player's position.
      stack.m_41721_(stack.m_41776_() - 1);
      ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), stack);
      itemEntity.m_32060_();
      player.m_9236_().m_7967_(itemEntity);
    }
    IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
    // Clears whichever slot matches this restraint's type, removing it from the player.
    if (getType() == RestraintType.Arm) {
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
    return enchantments;
  }

  @Override
  public void setEnchantments(ListTag tag) {
    this.enchantments = tag;
  }

  @Override
  public boolean hasEnchantment(Enchantment enchantment) {
    // A linear scan comparing each entry's id with the enchantment's id; entries whose id cannot
    // be read are skipped.
    ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
    for (int i = 0; i < enchantments.size(); i++) {
      CompoundTag tag = enchantments.m_128728_(i);
      ResourceLocation tagId = EnchantmentHelper.m_182446_(tag);
      if (tagId != null && tagId.equals(enchantmentId)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getEnchantmentLevel(Enchantment enchantment) {
    // Returns the level of the first matching entry, or 0 if the enchantment is absent, so callers
    // can treat 0 as "not enchanted".
    ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
    for (int i = 0; i < enchantments.size(); i++) {
      CompoundTag tag = enchantments.m_128728_(i);
      ResourceLocation tagId = EnchantmentHelper.m_182446_(tag);
      if (tagId != null && tagId.equals(enchantmentId)) {
        return EnchantmentHelper.m_182438_(tag);
      }
    }
    return 0;
  }

  @Override
  public void enchant(Enchantment enchantment, int level) {
    ResourceLocation id = EnchantmentHelper.m_182432_(enchantment);
    // Appends without checking for an existing entry. A second enchant with the same id adds a
    // duplicate, and lookups then return the first one.
    enchantments.add(EnchantmentHelper.m_182443_(id, level));
  }

  /**
   * Client-only rendering data: a fixed model class, model layer and texture returned by the three
   * getters.
   */
  @OnlyIn(Dist.CLIENT)
  public static class HazardTapeLegsRestraintModelInterface extends RestraintModelInterface {

    // What class should be used to render the restraint?
    static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = HazardTapeLegsModel.class;

    // What layer should be used to get the layer of the model?
    static final ModelLayerLocation MODEL_LAYER = ModModelLayers.HAZARD_TAPE_LEGS_LAYER;

    // What texture should be applied to the model renderer?
    static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "cuffedplus", "textures/entity/hazard_tape.png");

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
