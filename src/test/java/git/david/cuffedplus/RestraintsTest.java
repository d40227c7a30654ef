/*
 * Equips mod restraints on a TestWorld player through Cuffed's RestrainableCapability, then drives
 * them with mouse or key input and ticks. The tests cover breaking out, cooldowns, modifiers read
 * from the item's tag, game-mode changes, time locks and durability limits. Each test instance
 * gets its own player and capability from the field initialisers, while the key codes are read
 * once from the shared Minecraft options. press counts a break attempt as having got through when
 * a notify sound reaches the player. Tests that change the server config restore it in a finally
 * block.
 */
package git.david.cuffedplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lazrproductions.cuffed.cap.RestrainableCapability;
import com.lazrproductions.cuffed.init.ModStatistics;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.base.IBreakableRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;

import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.items.restraints.base.IAbstractRestraintAccessor;
import git.david.cuffedplus.items.restraints.custom.DiamondCuffsArmsRestraint;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Restraints equipped from their items through Cuffed, ticked, broken out of, worn down and time-locked. */
class RestraintsTest {
    /**
     * Arm restraints are broken with ATTACK and USE, which are sent as mouse input, and leg
     * restraints with LEFT and RIGHT, which are sent as key input.
     */
    static final Options OPTIONS = Minecraft.m_91087_().f_91066_;
    static final int ATTACK = OPTIONS.f_92096_.getKey().m_84873_();
    static final int USE = OPTIONS.f_92095_.getKey().m_84873_();
    static final int LEFT = OPTIONS.f_92086_.getKey().m_84873_();
    static final int RIGHT = OPTIONS.f_92088_.getKey().m_84873_();

    /**
     * These are instance fields, so the new instance JUnit makes for each test gives every test
     * its own player and capability.
     */
    final ServerPlayer player = TestWorld.player();
    final RestrainableCapability cap = TestWorld.cap(player);

    /**
     * Six items crossed with both RestraintType values make twelve cases, each named by the item's
     * registry path.
     */
    static Stream<Arguments> allRestraints() {
        return Stream.of(ModItems.WOOD_CUFFS, ModItems.GOLD_CUFFS, ModItems.EMERALD_CUFFS, ModItems.DIAMOND_CUFFS, ModItems.NETHERITE_CUFFS, ModItems.HAZARD_TAPE)
                .flatMap(item -> Stream.of(RestraintType.values()).map(type -> Arguments.of(item.getId().m_135815_(), type)));
    }

    /**
     * The restraints that carry tick modifiers in these tests: emerald cuffs on both limbs and
     * hazard tape on arms.
     */
    static Stream<Arguments> modifierRestraints() {
        return Stream.of(Arguments.of("emerald_cuffs", RestraintType.Arm), Arguments.of("emerald_cuffs", RestraintType.Leg), Arguments.of("hazard_tape", RestraintType.Arm));
    }

    /**
     * Seven cases that take a time lock: diamond leg cuffs, plus both limbs of wood, gold and
     * netherite cuffs.
     */
    static Stream<Arguments> timeLockedRestraints() {
        return Stream.concat(Stream.of(Arguments.of("diamond_cuffs", RestraintType.Leg)), Stream.of("wood_cuffs", "gold_cuffs", "netherite_cuffs")
                .flatMap(item -> Stream.of(Arguments.of(item, RestraintType.Arm), Arguments.of(item, RestraintType.Leg))));
    }

    /**
     * Looks the item up under the cuffedplus namespace and, when tag is non-null, writes value as
     * an int under that key; stack("diamond_cuffs", null, 0) gives a plain stack.
     */
    static ItemStack stack(String item, String tag, int value) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cuffedplus", item)));
        if (tag != null) {
            stack.m_41784_().m_128405_(tag, value);
        }
        return stack;
    }

    AbstractRestraint equip(ItemStack stack, RestraintType type) {
        // Each equip uses a new Captor in the player's own level, so the equip sound lands in the
        // level the tests read.
        return cap.equip(stack, new ServerPlayer(player.m_9236_(), "Captor"), type);
    }

    /** Presses `firstKey`, or else the restraint's two break keys in turn, until it breaks or `presses` run out; true if a press got through. */
    boolean press(RestraintType type, int presses, int firstKey) {
        int[] keys = type == RestraintType.Arm ? new int[] {ATTACK, USE} : new int[] {LEFT, RIGHT};
        // A press that gets through sends the player a notify sound, so comparing the count before
        // and after tells whether any press in the batch counted.
        int before = player.notifySounds.size();
        // The loop stops once the restraint is gone, so a batch of 50 never presses against an
        // empty slot.
        for (int i = 0; i < presses && cap.getRestraint(type) != null; i++) {
            // A negative firstKey alternates the pair, so i = 0, 1, 2 give keys[0], keys[1],
            // keys[0]; any other value presses that one key every time.
            int key = firstKey >= 0 ? firstKey : keys[i % 2];
            if (type == RestraintType.Arm) {
                cap.onMouseInput(key, 1);
            } else {
                cap.onKeyInput(key, 1);
            }
        }
        return player.notifySounds.size() > before;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            cap.tick();
        }
    }

    @Test
    void equipsFromTheItemWithItsDurabilityEnchantmentsAndSound() {
        ItemStack stack = stack("diamond_cuffs", null, 0);
        // Damage 30 and Enchantments.f_44986_ at level 2 are put on the item before equipping, to
        // check that both carry over.
        stack.m_41721_(30);
        stack.m_41663_(Enchantments.f_44986_, 2);
        DiamondCuffsArmsRestraint restraint = assertInstanceOf(DiamondCuffsArmsRestraint.class, equip(stack, RestraintType.Arm));
        // Durability is derived from the damage as 100 minus 30, giving 70.
        assertEquals(70, restraint.getDurability());
        assertEquals(List.of(restraint.getEquipSound()), player.m_9236_().sounds);
        assertEquals(2, restraint.getEnchantmentLevel(Enchantments.f_44986_));
        // A restraint built with the empty constructor has no enchantments, so the level of 2
        // comes from the equipped instance's own item.
        assertFalse(new DiamondCuffsArmsRestraint().hasEnchantment(Enchantments.f_44986_));
        // Saving back gives damage 30 again and the same enchantment list, so both round-trip.
        ItemStack saved = restraint.saveToItemStack();
        assertEquals(30, saved.m_41773_());
        assertEquals(stack.m_41785_(), saved.m_41785_());
    }

    @ParameterizedTest
    @MethodSource("allRestraints")
    void breaksOutByAlternatingKeysAndDropsTheItemNearlyBroken(String item, RestraintType type) {
        ItemStack stack = stack(item, null, 0);
        // Damage 95 leaves durability 5, so a few counted presses should break it within 200
        // rounds of two presses and 40 ticks each.
        stack.m_41721_(95);
        AbstractRestraint restraint = equip(stack, type);
        IBreakableRestraint breakable = (IBreakableRestraint) restraint;
        assertTrue(breakable.canBeBrokenOutOf());
        for (int i = 0; i < 200 && cap.getRestraint(type) != null; i++) {
            if (press(type, 2, -1)) {
                // After each counted press, the client copy of the durability must equal the
                // server value.
                assertEquals(breakable.getDurability(), restraint.clientSidedDurability);
            }
            tick(40);
        }
        assertNull(cap.getRestraint(type));
        ItemStack dropped = ((ItemEntity) player.m_9236_().entities.get(0)).m_32055_();
        // The dropped item must be the same item with damage 99, so it comes back nearly broken.
        assertEquals(List.of(stack.m_41720_(), 99), List.of(dropped.m_41720_(), dropped.m_41773_()));
        assertTrue(player.m_9236_().sounds.contains(breakable.getBreakSound()));
        // Every notify sound the player received must be SoundEvents.f_11746_.
        assertTrue(player.notifySounds.stream().allMatch(SoundEvents.f_11746_::equals));
        // The broken statistic for this restraint id must be 1 on the fresh player.
        assertEquals(1, ModStatistics.getRestraintsBroken(player, restraint.getId()));
    }

    @Test
    void breakAttemptsNeedTheRightKeyAnotherKeyThanLastAndNoCooldown() {
        // The sequence runs as follows: 5 ticks after equipping, a movement key fails and ATTACK
        // succeeds, then USE at once fails during the cooldown. After 39 more ticks, ATTACK fails
        // as a repeat of the last key while USE succeeds. The two counted presses take durability
        // from 100 to 98.
        equip(stack("diamond_cuffs", null, 0), RestraintType.Arm);
        tick(5);
        assertFalse(press(RestraintType.Arm, 50, LEFT), "a movement key does not break arm cuffs");
        assertTrue(press(RestraintType.Arm, 50, ATTACK));
        assertFalse(press(RestraintType.Arm, 50, USE), "cooling down");
        tick(39);
        assertFalse(press(RestraintType.Arm, 50, ATTACK), "same key as last");
        assertTrue(press(RestraintType.Arm, 50, USE));
        assertEquals(98, ((IBreakableRestraint) cap.getArmRestraint()).getDurability());
    }

    @Test
    void unbreakingLengthensTheCooldown() {
        ItemStack stack = stack("diamond_cuffs", null, 0);
        // With Enchantments.f_44986_ at level 3, the 39-tick wait that sufficed in the previous
        // test is too short, and 20 more ticks let USE through.
        stack.m_41663_(Enchantments.f_44986_, 3);
        equip(stack, RestraintType.Arm);
        tick(5);
        assertTrue(press(RestraintType.Arm, 50, ATTACK));
        tick(39);
        assertFalse(press(RestraintType.Arm, 50, USE));
        tick(20);
        assertTrue(press(RestraintType.Arm, 50, USE));
    }

    @ParameterizedTest
    @MethodSource("modifierRestraints")
    void modifiersActOnTick(String item, RestraintType type) {
        // HungerModifier is written into the tag as the int 2.
        equip(stack(item, "HungerModifier", 2), type);
        tick(250);
        assertEquals(2.0F, player.m_36324_().m_38722_(), "exhausted every 100 ticks");
        // At food level 3 the hunger modifier stops, so exhaustion stays at 2.0 over the next 200
        // ticks.
        player.m_36324_().m_38705_(3);
        tick(200);
        assertEquals(2.0F, player.m_36324_().m_38722_(), "not at food 3");

        ItemStack saturation = stack(item, null, 0);
        // SaturationModifier is a boolean, unlike the int HungerModifier.
        saturation.m_41784_().m_128379_("SaturationModifier", true);
        equip(saturation, type);
        tick(1);
        // With food raised to 20, one more tick must give exactly one effect, MobEffects.f_19618_.
        player.m_36324_().m_38705_(20);
        tick(1);
        assertEquals(1, player.effects.size());
        assertEquals(MobEffects.f_19618_, player.effects.get(0).m_19544_());
    }

    @ParameterizedTest
    @MethodSource("modifierRestraints")
    void antiGodModifierPutsThePlayerInSurvival(String item, RestraintType type) {
        player.m_143403_(GameType.CREATIVE);
        // AntiGodModifier 1 switches a creative player to survival on equip and posts a yellow
        // action-bar message.
        equip(stack(item, "AntiGodModifier", 1), type);
        assertEquals(GameType.SURVIVAL, player.getGameMode());
        MutableComponent message = (MutableComponent) player.actionBarMessages.get(0);
        assertEquals(List.of("You have been reduced to a normal person", ChatFormatting.YELLOW), List.of(message.getString(), message.getStyle()));

        player.m_143403_(GameType.CREATIVE);
        // Level 2 posts a different message and leaves the mode unchanged until the next tick,
        // which then sets survival.
        equip(stack(item, "AntiGodModifier", 2), type);
        assertEquals("You have been reduced to a normal person without a way back", player.actionBarMessages.get(1).getString());
        assertEquals(GameType.CREATIVE, player.getGameMode());
        tick(1);
        assertEquals(GameType.SURVIVAL, player.getGameMode());
    }

    @ParameterizedTest
    @MethodSource("timeLockedRestraints")
    void timeLocksHoldTheKeyLockpickAndBreakingOut(String item, RestraintType type) {
        AbstractRestraint restraint = equip(stack(item, null, 0), type);
        IBreakableRestraint breakable = (IBreakableRestraint) restraint;
        Item key = restraint.getKeyItem();
        // Before any lock, the restraint has a key item, can be lockpicked and can be broken out
        // of.
        assertTrue(key != Items.AIR && restraint.getLockpickable() && breakable.canBeBrokenOutOf());

        ((IAbstractRestraintAccessor) restraint).setTicksTime(100);
        // setTicksTime(100) through the mixin accessor is enough to lock it, with no key, no
        // lockpicking and no breaking out, and setting it back to 0 lifts the lock.
        assertEquals(List.of(Items.AIR, false, false), List.of(restraint.getKeyItem(), restraint.getLockpickable(), breakable.canBeBrokenOutOf()));
        ((IAbstractRestraintAccessor) restraint).setTicksTime(0);

        ItemStack timer = stack(item, null, 0);
        // A Timer flag in the item's tag locks a newly equipped restraint in the same way.
        timer.m_41784_().m_128379_("Timer", true);
        restraint = equip(timer, type);
        breakable = (IBreakableRestraint) restraint;
        assertEquals(List.of(Items.AIR, false, false), List.of(restraint.getKeyItem(), restraint.getLockpickable(), breakable.canBeBrokenOutOf()));
        TestWorld.allowBreakingTimeLocked(true);
        try {
            // The config setting lets a time-locked restraint be broken out of, yet writing
            // CanBeBrokenOutOf true into timer after equipping makes canBeBrokenOutOf false, so
            // changes to timer reach the restraint.
            assertTrue(breakable.canBeBrokenOutOf());
            timer.m_41784_().m_128379_("CanBeBrokenOutOf", true);
            assertFalse(breakable.canBeBrokenOutOf(), "the item's own setting still holds");
        } finally {
            // Restored in finally so that other tests sharing the config see false.
            TestWorld.allowBreakingTimeLocked(false);
        }
    }

    @Test
    void restraintsLoadedFromSavedDataLeaveTheSharedEmptyStackAlone() {
        // Cuffed loads a worn restraint from saved data through its empty constructor, as the registry's own entries are made
        for (AbstractRestraint restraint : ModRestraints.REGISTRY.get().getValues()) {
            // Registry entries are built without an item, and each one is made to run AllowJumping
            // and onTickServer as it is.
            restraint.AllowJumping();
            restraint.onTickServer(player);
        }
        for (AbstractRestraint restraint : List.of(ModRestraints.EMERALD_CUFFS_ARMS.get(), ModRestraints.EMERALD_CUFFS_LEGS.get(), ModRestraints.DIAMOND_CUFFS_ARMS.get())) {
            // These three read as lockpickable and breakable even without an item.
            assertTrue(restraint.getLockpickable() && ((IBreakableRestraint) restraint).canBeBrokenOutOf());
        }
        // After those calls, ItemStack.f_41583_ must still have no tag.
        assertNull(ItemStack.f_41583_.m_41783_());
    }

    @Test
    void durabilityIsClampedAndZeroBreaksDroppingTheTimeLock() {
        ItemStack stack = stack("diamond_cuffs", null, 0);
        // DropTimeLock in the tag makes the break drop a time lock after the cuffs.
        stack.m_41784_().m_128379_("DropTimeLock", true);
        IBreakableRestraint restraint = (IBreakableRestraint) equip(stack, RestraintType.Arm);
        // Durability is clamped to 0 to 100, so 500 becomes 100 and -5 becomes 0, and each change
        // updates clientSidedDurability, for example to 100 and then 99 after an increment of -1.
        restraint.setDurability(player, 500);
        assertEquals(100, restraint.getDurability());
        assertEquals(100, cap.getArmRestraint().clientSidedDurability);
        restraint.incrementDurability(player, -1);
        assertEquals(99, cap.getArmRestraint().clientSidedDurability);
        restraint.setDurability(player, -5);
        assertEquals(0, restraint.getDurability());
        // Reaching 0 removes the restraint from the capability and drops the cuffs first, then the
        // time lock.
        assertNull(cap.getArmRestraint());
        List<Item> drops = player.m_9236_().entities.stream().map(e -> ((ItemEntity) e).m_32055_().m_41720_()).toList();
        assertEquals(List.of(ModItems.DIAMOND_CUFFS.get(), ModItems.TIME_LOCK.get()), drops);
    }

    @Test
    void timeLockedHazardTapeOnLegsDropsNothing() {
        IBreakableRestraint restraint = (IBreakableRestraint) equip(stack("hazard_tape", null, 0), RestraintType.Leg);
        ((IAbstractRestraintAccessor) restraint).setTimeLocked(true);
        // A time-locked hazard tape leg restraint set to 0 is removed but leaves no item entity in
        // the level.
        restraint.setDurability(player, 0);
        assertNull(cap.getLegRestraint());
        assertTrue(player.m_9236_().entities.isEmpty());
    }
}
