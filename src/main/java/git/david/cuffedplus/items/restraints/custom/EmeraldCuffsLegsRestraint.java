/*
 * Defines an emerald-cuff leg restraint built on the Cuffed restraint API. It blocks movement and
 * sprinting, and it reads jumping, lockpicking, break-out and modifier settings from the tag of
 * the stack returned by saveToItemStack. It applies hunger, saturation or game-mode effects on
 * each server tick. The server owns durability and pushes it to the client with utility packets.
 * The client counts down breakCooldown, draws an icon tinted by that cooldown and a bar from
 * clientSidedDurability, and sends a packet when a break roll succeeds. Breaking drops the item
 * and clears the player's leg restraint slot.
 */
package git.david.cuffedplus.items.restraints.custom;

import com.lazrproductions.cuffed.api.CuffedAPI;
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

import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModModelLayers;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.init.ModSounds;
import git.david.cuffedplus.items.restraints.client.model.EmeraldCuffsLegsModel;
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

public class EmeraldCuffsLegsRestraint extends AbstractLegRestraint
		implements IBreakableRestraint, IEnchantableRestraint {
	
	/**
	 * Stack the restraint was created from; onEquippedServer reads its tag for the AntiGodModifier
	 * value.
	 */
	private final ItemStack sourceStack;
	

	/**
	 * No-argument form with an empty enchantment list and an empty source stack, so tag reads
	 * through sourceStack find nothing to act on.
	 */
	public EmeraldCuffsLegsRestraint() {
		super();
		this.enchantments = new ListTag();
		this.sourceStack = ItemStack.f_41583_; // Use the static EMPTY constant
	}
	

	public EmeraldCuffsLegsRestraint(ItemStack stack, ServerPlayer player, ServerPlayer captor) {
		super(stack, player, captor);
		// Starts durability at the maximum minus the amount read from the given stack, so a worn
		// item starts with less durability than a fresh one.
		this.durability = this.getMaxDurability() - stack.m_41773_();
		this.sourceStack = stack;
	}
	

	public static final ResourceLocation ID = ModRestraints.EMERALD_CUFFS_LEGS.getId();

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

	public static final Item ITEM = ModItems.EMERALD_CUFFS.get();

	@Override
	public Item getItem() {
		return ITEM;
	}

	public static final Item KEY = ModItems.EMERALD_CUFFS_KEY.get();

	@Override
	public Item getKeyItem() {
		return KEY;
	}
	public static final LegRestraintAnimationFlags LEG_ANIMATION_FLAGS = LegRestraintAnimationFlags.NONE;
	
	@Override
	public ArmRestraintAnimationFlags getArmAnimationFlags() {
		return ArmRestraintAnimationFlags.NONE;
	}
	
	@Override
	public LegRestraintAnimationFlags getLegAnimationFlags() {
		return LEG_ANIMATION_FLAGS;
	}
	
	@Override
	public net.minecraft.sounds.SoundEvent getEquipSound() {
		return ModSounds.EMERALD_CUFFS_EQUIP;
	}
	
	@Override
	public net.minecraft.sounds.SoundEvent getUnequipSound() {
		return net.minecraft.sounds.SoundEvents.f_11673_;
	}
	
	/**
	 * Falls back to defaultValue when the source stack is null or empty, has no tag, or lacks the
	 * key.
	 */
	private boolean getBooleanTag(String key, boolean defaultValue) {
		if (sourceStack != null && !sourceStack.m_41619_()) {
			CompoundTag tag = sourceStack.m_41783_();
			if (tag != null && tag.m_128441_(key)) {
				return tag.m_128471_(key);
			}
		}
		return defaultValue;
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
		// Each of these three flags is read from a fresh saveToItemStack result on every call, not
		// from cached fields.
		return saveToItemStack().m_41784_().m_128471_("AllowJumping");
	}

	@Override
	public boolean canBeBrokenOutOf() {
		// Inverted: a stored false flag makes the restraint breakable, and a stored true flag
		// makes it unbreakable.
		return !saveToItemStack().m_41784_().m_128471_("CanBeBrokenOutOf");
	}


	@Override
	public boolean getLockpickable() {
		// Inverted in the same way: a stored true flag turns lockpicking off.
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
	 * Tick count of the player's last exhaustion hit; the hunger branch measures elapsed ticks
	 * from this value.
	 */
	int tickCount = 0;
	@Override
	public void onTickServer(ServerPlayer player) {
		super.onTickServer(player);
		ItemStack sourceStack = this.saveToItemStack();
		// The else-if chain applies at most one modifier per tick, with priority Saturation, then
		// Hunger, then AntiGod, so a saturation flag hides the other two.
		if (sourceStack.m_41784_().m_128471_("SaturationModifier")) {
			if (player.m_36324_().m_38721_()) {
				// One-tick effect at amplifier 10 with the two boolean flags false, applied only
				// on ticks where the food-data check passes.
				player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 1, 10, false, false));
			}
		}
		else if (sourceStack.m_41784_().m_128451_("HungerModifier") > 0) {
			// Add exhaustion at an interval shortened by the modifier, only while food level is above 3
			if (player.f_19797_ - tickCount >= 200 / sourceStack.m_41784_().m_128451_("HungerModifier")
					&& player.m_36324_().m_38702_() > 3) {
				player.m_36399_(1f);
				tickCount = player.f_19797_;
			}
		}
		else if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 2){
			player.m_143403_(GameType.SURVIVAL);
		}

	}
	
	@Override
	public void onTickClient(Player player) {
		super.onTickClient(player);
		
		// Counts down one per client tick; attemptToBreak ignores input until this reaches zero.
		if(breakCooldown > 0) {
			breakCooldown-=1f;
		}
	}
	
	@Override
	public void onEquippedServer(ServerPlayer player, ServerPlayer captor) {
		super.onEquippedServer(player, captor);
		// Level 1 switches the game mode once at equip time only; level 2 only shows its message
		// here and relies on onTickServer to enforce the mode.
		if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 1){
			player.m_5661_(Component.m_237113_("You have been reduced to a normal person").m_130940_(ChatFormatting.YELLOW),true); // Notify the player.

			
			player.m_143403_(GameType.SURVIVAL);
		}
		else if (sourceStack.m_41784_().m_128451_("AntiGodModifier") == 2){
			player.m_5661_(Component.m_237113_("You have been reduced to a normal person without a way back").m_130940_(ChatFormatting.YELLOW),true); // Notify the player.
		}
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
		// Returns a fixed multiplier of 1 whatever the fall distance and incoming multiplier are.
		return 1F;
	}
	
	@Override
	public void onLandClient(Player player, float distance, float damageMultiplier) {
		
	}
	int lastBarIndex = 0;
	@Override
	public void renderOverlay(Player player, GuiGraphics graphics, float partialTick, Window window) {
		super.renderOverlay(player, graphics, partialTick, window);
		// Tint runs from 1 to 2, e.g. cooldown 5 gives 1.5 and cooldown 0 gives 1, so the icon
		// stays brightened while a break attempt is on cooldown.
		float tint = Mth.m_14036_(breakCooldown / 10f, 0f, 1f) + 1f;
		graphics.m_280246_(tint, tint, tint, 1f);
		int iconWidth = 28;
		int iconHeight = 28;
		int x = (window.m_85445_() / 2) - (iconWidth / 2);
		// Centres the 28-pixel icon horizontally and places it 93 pixels above the vertical
		// centre, e.g. 147 on a scaled height of 480.
		int y = (window.m_85446_() / 2) - iconHeight - 65;
		
		ScreenUtilities.drawTexture(graphics, new BlitCoordinates(x, y, iconWidth, iconHeight), Icons.EMERALD_CHAIN_ICON);
		// Resets the colour so later draws in the same frame are not tinted.
		graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
		
		// The float cast avoids integer division, which would give 0 for any partly damaged
		// restraint.
		float progress = Mth.m_14036_((float) clientSidedDurability / this.getMaxDurability(), 0f, 1f);

		// The bar starts 2 pixels above the icon's bottom edge, so the two overlap slightly.
		ScreenUtilities.drawGenericProgressBar(graphics, new BlitCoordinates(x, y + iconHeight - 2, iconWidth, iconHeight), progress);

	}

	@Override
	public void onKeyInput(Player player, int key, int action) {
		super.onKeyInput(player, key, action);
	}
	
	@Override
	public void onMouseInput(Player player, int key, int action) {
		super.onMouseInput(player, key, action);
	}
	

	@Nonnull
    @OnlyIn(value=Dist.CLIENT)
    public RestraintModelInterface getModelInterface() {
        // Returns a new interface object on each call; it carries only static model, layer and
        // texture values.
        return new EmeraldCuffsLegsRestraintModelInterface();
    }
	

    @OnlyIn(value=Dist.CLIENT)
	public static class EmeraldCuffsLegsRestraintModelInterface extends RestraintModelInterface {

		final static Class<? extends HumanoidModel<? extends LivingEntity>> MODEL_CLASS = EmeraldCuffsLegsModel.class;
		final static ModelLayerLocation MODEL_LAYER = ModModelLayers.EMERALD_CUFFS_LEGS_LAYER;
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
	

	@Override
	public SoundEvent getBreakSound() {
		return SoundEvents.f_12018_;
	}

	/**
	 * Used to determain if a key should be checked while attempting to break out of your restraint.
	 * 
	 * @param key -- The key pressed by the player.
	 * @param options -- The player's active settings and keybindings.
	 * @return True if pressing this key should be considered an attempt to break.
	 */

	@Override
	public boolean isKeyToAttemptBreak(int key, Options options) {
		// Matches the raw key against two keybindings from the player's options, so rebinding
		// those keys changes which keys count as break attempts.
		return key == options.f_92086_.getKey().m_84873_()||key == options.f_92088_.getKey().m_84873_();
	}
	

	/**
	 * Used to determain if all break keys must produce alternating results to increase the restraint's durability.
	 * 
	 * @return True if keypresses must be alternating to be considered an attempt to break.
	 */
	@Override
	public boolean requireAlternateKeysToAttemptBreak() {
		return true;
	}
	

	public int getMaxDurability() {
		 // Queried from the registered item's default stack on every call rather than stored.
		 return ModItems.EMERALD_CUFFS.get().getMaxDamage(ModItems.EMERALD_CUFFS.get().m_7968_());
	}
	
	@Override
	public boolean dropItemOnBroken() {
		return true;
	}

	/**
	 * Server-side durability; the stack constructor overwrites this default.
	 */
	private int durability = 100;
	
	@Override
	public int getDurability() {
		return this.durability;
	}

	float breakCooldown = 4;
	int lastKeyPressed = -1;
	ListTag enchantments;
		
	@Override
	public void attemptToBreak(Player player, int key, int action, Options options) {
		
		if(breakCooldown <= 0) {
			if (isKeyToAttemptBreak(key, options)) {
				// With alternation required, pressing the same key twice in a row is ignored.
				// lastKeyPressed only changes on a successful roll, so a failed roll lets the same
				// key be tried again.
				if(!requireAlternateKeysToAttemptBreak() || key != lastKeyPressed) {
					Random random = new Random();
    				double chance = 0.5;
    				double cooldownMultiplier = 1D;
    				// Success chance stays at 0.5 in every branch; the enchantment only lengthens
    				// the cooldown.
    				if(this instanceof IEnchantableRestraint) {
						chance = 0.5;
						cooldownMultiplier = 1;
						if (this.hasEnchantment(Enchantments.f_44986_)) {
							double enchantmentBonus = this.getEnchantmentLevel(Enchantments.f_44986_) / 3D;
							chance = 0.5;
							// Multiplier is 1 plus level over 3, e.g. level 3 gives 2, so the
							// cooldown becomes 40 plus 0 to 19 ticks instead of 20 plus 0 to 19.
							cooldownMultiplier = 1D + enchantmentBonus;
						}
					}
    				
    				if(random.nextDouble() < chance) {
    					lastKeyPressed = key;
    					player.m_6330_(SoundEvents.f_11746_, SoundSource.PLAYERS, 1.0F, Mth.m_216267_(player.m_217043_(), 0.9F, 1.1F));
    					// Code 102 tells the server a break attempt succeeded; the client never
    					// changes durability itself.
    					CuffedAPI.Networking.sendRestraintUtilityPacketToServer(this.getType(), 102, -1, false, 0, "");
    					breakCooldown = random.nextInt(20) + Mth.m_14107_(20 * cooldownMultiplier);
    				}
				}
				
			}
		}	
	}
	
	@Override
	public void setDurability(ServerPlayer player, int value) {
		// Clamps to the range 0 to max before storing, so incrementDurability with a large or
		// negative value cannot leave that range.
		if (value > this.getMaxDurability())
			value = this.getMaxDurability();
		if (value < 0)
			value = 0;

		this.durability = value;
		// Code 101 syncs the stored value to the client, which drives the overlay bar's
		// clientSidedDurability.
		CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 101, this.durability, false, 0, "");
		// Reaching zero breaks the restraint immediately, after the client has received the zero
		// value.
		if (this.durability <= 0)
			this.onBrokenServer(player);
	}

	@Override
	public void incrementDurability(ServerPlayer player, int value) {
		int newValue = this.getDurability() + value;
		this.setDurability(player, newValue);		
	}
	
	@Override
	public void onBrokenServer(ServerPlayer player) {
		// Code 103 notifies the client of the break before the server drops the item and clears
		// the slot.
		CuffedAPI.Networking.sendRestraintUtilityPacketToClient(player, this.getType(), 103, 0, false, 0, "");

	    Random random = new Random();
	    // Pitch varies randomly between 0.9 and 1.1 at a fixed volume of 0.8.
	    player.m_9236_().m_5594_(null, player.m_20183_(), this.getBreakSound(), SoundSource.PLAYERS, 0.8F, random.nextFloat() * 0.2F + 0.9F);   
	    ModStatistics.awardRestraintBroken(player, this);
	    
	    if(this.dropItemOnBroken()) {
	    	ItemStack stack = this.saveToItemStack();
	    	// The dropped stack is rebuilt from the restraint's current state and adjusted before
	    	// it spawns 0.6 above the player's position.
	    	stack.m_41721_( stack.m_41776_() - 1 );
	    	ItemEntity itemEntity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_()+0.6D, player.m_20189_(), stack);
	        itemEntity.m_32060_();
	        player.m_9236_().m_7967_(itemEntity);
	    }
	    
	    IRestrainableCapability cap = CuffedAPI.Capabilities.getRestrainableCapability(player);
	    
	    // For this leg restraint the else branch runs, clearing the leg slot without the usual
	    // warning.
	    if(this.getType() == RestraintType.Arm) {
	    	cap.setArmRestraintWithoutWarning(player, null);
	    }else {
	    	cap.setLegRestraintWithoutWarning(player, null);
	    }
	}
	
	@Override
	public void onBrokenClient(Player player) {
		
	}

	@Override
	public ListTag getEnchantments() {
		return this.enchantments ;
	}

	@Override
	public void setEnchantments(ListTag tag) {
		this.enchantments = tag;
	}

    @Override
    public boolean hasEnchantment(Enchantment enchantment) {
    	ResourceLocation resourceLocation = EnchantmentHelper.m_182432_(enchantment);
    	
        // Linear scan over the stored entries; the first entry whose id matches decides the
        // result.
        for (int i = 0; i < this.enchantments.size(); i++) {
            CompoundTag compoundTag = this.enchantments.m_128728_(i);
            ResourceLocation otherLocation = EnchantmentHelper.m_182446_(compoundTag);
            
            if (otherLocation != null && otherLocation.equals(resourceLocation)) {
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * Returns 0 when the enchantment is absent. With duplicate entries, the first entry's level
     * wins.
     */
    @Override
	public int getEnchantmentLevel(Enchantment enchantment) {
    	ResourceLocation resourceLocation = EnchantmentHelper.m_182432_(enchantment);
    	
        for (int i = 0; i < this.enchantments.size(); i++) {
            CompoundTag compoundTag = this.enchantments.m_128728_(i);
            ResourceLocation otherLocation = EnchantmentHelper.m_182446_(compoundTag);
            
            if (otherLocation != null && otherLocation.equals(resourceLocation)) {
                return EnchantmentHelper.m_182438_(compoundTag);
            }
        }
        
    	return 0;
    }
    
    @Override
	public void enchant(Enchantment enchantment, int level) {
    	ResourceLocation enchantmentId = EnchantmentHelper.m_182432_(enchantment);
    	// Appends without checking for an existing entry, so enchanting twice with the same
    	// enchantment stores duplicates.
    	this.enchantments.add(EnchantmentHelper.m_182443_(enchantmentId, level));
	}

}
