/*
 * Defines a wooden arm restraint that ties the wearer's arms behind them, blocks item use, block
 * breaking and sprinting, and can be broken out of, lockpicked or enchanted. Key and jump,
 * break-out and lockpick permissions are read from NBT flags on the worn restraint's saved stack
 * and from the capability's tick timer, so a time-locked restraint behaves differently. On the
 * client, attemptToBreak rolls for success, sets a tick cooldown that onTickClient counts down,
 * and sends a request to the server. Server-side durability changes go through setDurability,
 * which syncs the value to the client and calls onBrokenServer at zero to drop items and clear the
 * arm slot.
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
import git.david.cuffedplus.items.restraints.client.model.WoodCuffsArmsModel;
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

public class WoodCuffsArmsRestraint extends AbstractArmRestraint implements IBreakableRestraint, IEnchantableRestraint {

	/**
	 * Registry lookups for the id, item and key are resolved once, when the class is initialized.
	 */
	public static final ResourceLocation ID = ModRestraints.WOOD_CUFFS_ARMS.getId();

	public static final Item ITEM = ModItems.WOOD_CUFFS.get();

	public static final Item KEY = ModItems.WOOD_CUFFS_KEY.get();

	public static final ArmRestraintAnimationFlags ARM_ANIMATION_FLAGS = ArmRestraintAnimationFlags.ARMS_TIED_BEHIND;

	/**
	 * Server config cast to the mixin interface so the time-lock rule in canBeBrokenOutOf can be
	 * read.
	 */
	ICuffedPlusServerConfigMixin config = ((ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG);

	/**
	 * Client-side cooldown in ticks before another break attempt counts; it is lowered by one per
	 * client tick and also drives the overlay tint.
	 */
	float breakCooldown = 4f;

	/**
	 * Last break key that produced a successful roll; attempts must alternate away from it.
	 */
	int lastKeyPressed = -1;

	ListTag enchantments;

	/**
	 * Server-side durability; setDurability keeps it between 0 and getMaxDurability.
	 */
	private int durability = 100;

	private final ItemStack sourceStack;

	public WoodCuffsArmsRestraint() {
		super();
		enchantments = new ListTag();
		this.sourceStack = ItemStack.f_41583_;
	}

	public WoodCuffsArmsRestraint(ItemStack sourceStack, ServerPlayer wearer, ServerPlayer placer) {
		super(sourceStack, wearer, placer);
		// Remaining durability is the maximum minus the source stack's damage, for example 60 - 15
		// = 45.
		this.durability = getMaxDurability() - sourceStack.m_41773_();
		this.sourceStack = sourceStack;
	}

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
		return "info.cuffedplus.restraints.handcuffs.action_bar";
	}

	@Override
	public Item getItem() {
		return ITEM;
	}

	@Override
	public Item getKeyItem() {
		// The worn arm restraint's saved stack and the tick timer both decide whether the lock is
		// timed.
		RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
				.getRestrainableCapability(this.getPlayer());
		assert playerCap.getArmRestraint() != null;

		ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();
		IAbstractRestraintAccessor accessor = (IAbstractRestraintAccessor) playerCap.getRestraint(getType());
		long ticks_time = accessor.getTicksTime();

		// The key is offered only when the Timer flag is unset and no ticks remain; otherwise the
		// item of the empty stack is returned, so no key fits while time-locked.
		if (!restraintStack.m_41784_().m_128471_("Timer") && ticks_time <= 0L) {
			return KEY;
		} else {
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
		return ModSounds.WOOD_CUFFS_EQUIP;
	}

	@Override
	public SoundEvent getUnequipSound() {
		return SoundEvents.f_12630_;
	}

	/**
	 * Returns defaultValue when there is no stack, the stack is empty, it has no tag, or the key
	 * is absent; otherwise it returns the stored boolean.
	 */
	private boolean getBooleanTag(String key, boolean defaultValue) {
		if (sourceStack == null || sourceStack.m_41619_())
			return defaultValue;

		CompoundTag tag = sourceStack.m_41783_();
		if (tag == null || !tag.m_128441_(key))
			return defaultValue;

		return tag.m_128471_(key);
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
		// A stored AllowJumping flag of true disables jumping; an absent or false flag allows it.
		return !this.saveToItemStack().m_41784_().m_128471_("AllowJumping");
	}

	@Override
	public boolean canBeBrokenOutOf() {
		RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
				.getRestrainableCapability(this.getPlayer());
		assert playerCap.getArmRestraint() != null;

		ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();
		IAbstractRestraintAccessor accessor = (IAbstractRestraintAccessor) playerCap.getRestraint(getType());
		long ticks_time = accessor.getTicksTime();

		// While time-locked, breaking out is refused unless the server config allows breaking
		// time-locked restraints. Otherwise a CanBeBrokenOutOf flag of true blocks breaking, and
		// an absent flag permits it.
		if ((restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0L)
				&& !config.allowBreakingTimeLockedRestraints()) {
			return false;
		} else {
			return !restraintStack.m_41784_().m_128471_("CanBeBrokenOutOf");
		}
	}

	@Override
	public boolean getLockpickable() {
		RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
				.getRestrainableCapability(this.getPlayer());
		assert playerCap.getArmRestraint() != null;

		ItemStack restraintStack = playerCap.getArmRestraint().saveToItemStack();
		IAbstractRestraintAccessor accessor = (IAbstractRestraintAccessor) playerCap.getRestraint(getType());
		long ticks_time = accessor.getTicksTime();

		// Time-locked restraints can never be picked, whatever the config says; otherwise a
		// Lockpickable flag of true blocks picking and an absent flag permits it.
		if (restraintStack.m_41784_().m_128471_("Timer") || ticks_time > 0L) {
			return false;
		} else {
			return !restraintStack.m_41784_().m_128471_("Lockpickable");
		}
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

		// The cooldown counts down only on the client, matching where attemptToBreak reads it.
		if (breakCooldown > 0) {
			breakCooldown--;
		}
	}

	@Override
	public void onEquippedServer(ServerPlayer player, ServerPlayer placer) {
		super.onEquippedServer(player, placer);
	}

	@Override
	public void onEquippedClient(Player player, Player placer) {
		super.onEquippedClient(player, placer);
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
	public float onLandServer(ServerPlayer player, float fallDistance, float damageMultiplier) {
		// Returns 1 whatever the fall distance or multiplier.
		return 1F;
	}

	@Override
	public void onLandClient(Player player, float fallDistance, float damageMultiplier) {

	}

	@Override
	public void renderOverlay(Player player, GuiGraphics graphics, float partialTicks, Window window) {
		super.renderOverlay(player, graphics, partialTicks, window);

		// Tint grows with the remaining cooldown: breakCooldown 4 gives 0.4, so the channels are
		// 1.4; at 10 or more they reach the cap of 2.
		float intensity = breakCooldown / 10;
		float blend = Mth.m_14036_(intensity, 0f, 1f);
		float tintAmount = blend + 1F;
		graphics.m_280246_(tintAmount, tintAmount, tintAmount, 1F);

		// Draw icon
		int icon_width = 28;
		int icon_height = 28;

		// The icon is centred horizontally and placed 65 pixels above a point one icon height over
		// the centre; for a 480x270 window that is x = 226, y = 42.
		int x = (window.m_85445_() / 2) - (icon_width / 2);
		int y = ((window.m_85446_() / 2) - icon_height) - 65;

		BlitCoordinates coordinates = new BlitCoordinates(x, y, icon_width, icon_height);
		ScreenUtilities.drawTexture(graphics, coordinates, Icons.WOOD_CHAIN_ICON);

		// The colour is reset so the progress bar and later drawing are not tinted.
		graphics.m_280246_(1F, 1F, 1F, 1F);

		// Uses the client copy of durability, clamped to 0..1; 30 of 60 draws a half-full bar just
		// below the icon.
		float breakPercentage = clientSidedDurability / (float) getMaxDurability();
		float clamp_breakPercentage = Mth.m_14036_(breakPercentage, 0f, 1f);

		BlitCoordinates progressCoordinates = new BlitCoordinates(x, y + (icon_height - 2), icon_width,
				icon_height);
		ScreenUtilities.drawGenericProgressBar(graphics, progressCoordinates, clamp_breakPercentage);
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
	@Override
	@OnlyIn(Dist.CLIENT)
	public RestraintModelInterface getModelInterface() {
		return new WoodCuffsRestraintModelInterface();
	}

	@Override
	public SoundEvent getBreakSound() {
		return SoundEvents.f_12018_;
	}

	@Override
	public boolean isKeyToAttemptBreak(int key, Options options) {
		// Only keys matching one of two key bindings in the client options count as break
		// attempts.
		return (key == options.f_92096_.getKey().m_84873_()) || (key == options.f_92095_.getKey().m_84873_());
	}

	@Override
	public boolean requireAlternateKeysToAttemptBreak() {
		return true;
	}

	@Override
	public int getMaxDurability() {
		// The maximum comes from the wood cuffs item's default stack, so it tracks that item's max
		// damage.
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
	public void attemptToBreak(Player player, int key, int action, Options options) {
		// Nothing happens while the cooldown is above zero or for other keys; with alternation
		// required, the same key twice in a row is ignored.
		if (breakCooldown <= 0f && isKeyToAttemptBreak(key, options)) {
			if (!requireAlternateKeysToAttemptBreak() || key != this.lastKeyPressed) {
				Random random = new Random();

				// Success chance stays at 50 percent; the enchantment only lengthens the cooldown.
				double chance = 0.5D;
				double cooldownMultiplier = 1D;

				if (this instanceof IEnchantableRestraint) {
					if (this.hasEnchantment(Enchantments.f_44986_)) {
						// Integer level divided by 3: level 1 gives about 0.33, so the cooldown
						// multiplier is about 1.33.
						double multiplier = this.getEnchantmentLevel(Enchantments.f_44986_) / 3D;
						chance = 0.5D;
						cooldownMultiplier = 1D + multiplier;
					}
				}

				if (random.nextDouble() < chance) {
					// The key is recorded only on success, so after a failed roll the same key may
					// be pressed again.
					this.lastKeyPressed = key;
					player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1.0F,
							Mth.m_216267_(player.m_217043_(), 0.9F, 1.1F));

					// Sends utility code 102 to the server with no payload, leaving durability
					// changes to the server.
					CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0D, "");

					// Cooldown is 0 to 19 random ticks plus floor(20 x multiplier): with no
					// enchantment that is 20 to 39; with a 1.33 multiplier it is 26 to 45.
					this.breakCooldown = random.nextInt(20) + Mth.m_14107_(20 * cooldownMultiplier);
				}
			}
		}
	}

	@Override
	public void setDurability(ServerPlayer player, int durability) {
		// Values are clamped before storing: with a maximum of 60, 75 becomes 60 and -5 becomes 0.
		if (durability > this.getMaxDurability())
			durability = this.getMaxDurability();
		if (durability < 0)
			durability = 0;

		this.durability = durability;

		// The client is sent code 101 with the clamped value, before any break handling, so its
		// overlay stays in step.
		CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0D,
				"");

		// Reaching zero by any path, including a negative increment, breaks the restraint.
		if (this.durability <= 0) {
			this.onBrokenServer(player);
		}
	}

	@Override
	public void incrementDurability(ServerPlayer player, int increment) {
		int durability = this.getDurability();

		// A negative increment wears the restraint down; setDurability handles overflow past
		// either bound.
		int newDurability = durability + increment;

		this.setDurability(player, newDurability);
	}

	@Override
	public void onBrokenServer(ServerPlayer player) {
		// Code 103 tells the client the restraint broke before the server-side cleanup runs.
		CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0D, "");

		RestrainableCapability playerCap = (RestrainableCapability) CuffedAPI.Capabilities
				.getRestrainableCapability(player);
		assert playerCap.getArmRestraint() != null;
		// The worn stack is read before the slot is cleared at the end, since its DropTimeLock
		// flag is checked afterwards.
		ItemStack sourceStack = playerCap.getArmRestraint().saveToItemStack();

		Random random = new Random();
		player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS, 0.8F,
				random.nextFloat() * 0.2F + 0.9F);

		ModStatistics.awardRestraintBroken(player, this);

		if (this.dropItemOnBroken()) {
			ItemStack stack = this.saveToItemStack();
			// The dropped cuffs keep their saved data but are set one damage point below their
			// maximum.
			stack.m_41721_(stack.m_41776_() - 1);

			// Drops spawn 0.6 blocks above the player's position in the player's level, with the
			// default pickup delay.
			ItemEntity droppedItem = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6D,
					player.m_20189_(), stack);

			droppedItem.m_32060_();
			player.m_9236_().m_7967_(droppedItem);
		}

		// A DropTimeLock flag on the worn stack also drops a fresh time lock item.
		if (sourceStack.m_41784_().m_128471_("DropTimeLock")) {
			ItemStack timeLockStack = new ItemStack(ModItems.TIME_LOCK.get());

			ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.6D,
					player.m_20189_(), timeLockStack);

			itemEntity.m_32060_();
			player.m_9236_().m_7967_(itemEntity);
		}

		IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);

		// The slot matching this restraint's type is emptied without the usual warning.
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
	public void setEnchantments(ListTag enchantments) {
		this.enchantments = enchantments;
	}

	@Override
	public boolean hasEnchantment(Enchantment enchantment) {
		// Linear scan of the stored list that compares enchantment ids; the first match wins.
		ResourceLocation enchantmentKey = EnchantmentHelper.m_182432_(enchantment);

		for (int i = 0; i < enchantments.size(); i++) {
			CompoundTag tag = enchantments.m_128728_(i);

			ResourceLocation tagKey = EnchantmentHelper.m_182446_(tag);
			if (tagKey != null && tagKey.equals(enchantmentKey)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int getEnchantmentLevel(Enchantment enchantment) {
		ResourceLocation enchantmentKey = EnchantmentHelper.m_182432_(enchantment);

		for (int i = 0; i < enchantments.size(); i++) {
			CompoundTag tag = enchantments.m_128728_(i);

			ResourceLocation tagKey = EnchantmentHelper.m_182446_(tag);
			if (tagKey != null && tagKey.equals(enchantmentKey)) {
				// Returns the level from the first matching entry, or 0 below when absent.
				return EnchantmentHelper.m_182438_(tag);
			}
		}

		return 0;
	}

	@Override
	public void enchant(Enchantment enchantment, int level) {
		ResourceLocation enchantmentKey = EnchantmentHelper.m_182432_(enchantment);
		// Appends without checking for an existing entry, so a duplicate's earlier level is the
		// one later read.
		enchantments.add(EnchantmentHelper.m_182443_(enchantmentKey, level));
	}

	/*
	 * Model Interface Class. Defines where to find the model class, model layer
	 * location, and model texture location as well.
	 */
	@OnlyIn(Dist.CLIENT)
	public static class WoodCuffsRestraintModelInterface extends RestraintModelInterface {
		/**
		 * Fixed model class, layer and texture handed to the client renderer through the getters
		 * below.
		 */
		static final Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = WoodCuffsArmsModel.class;
		static final ModelLayerLocation MODEL_LAYER = ModModelLayers.WOOD_CUFFS_ARMS_LAYER;
		static final ResourceLocation MODEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cuffedplus",
				"textures/entity/wood_cuffs.png");

		public Class<? extends HumanoidModel<? extends LivingEntity>> getRenderedModel() {
			return MODEL_CLASS;
		}

		public ModelLayerLocation getRenderedModelLayer() {
			return MODEL_LAYER;
		}

		public ResourceLocation getRenderedModelTexture() {
			return MODEL_TEXTURE;
		}
	}
}
