/*
 * Runs the mod end to end outside a game, with StandInLoader.load starting it and the printed
 * registry size and mixin checks confirming what loading did. A guard cuffs a prisoner on arms and
 * legs through Cuffed's RestrainableCapability. breakOut then presses the break keys and ticks the
 * capability until each restraint is gone. The cuffs dropped by the first break go on a smithing
 * table with the lock modifier and Items.f_42415_, and the recipe found through
 * StandInLoader.recipes() builds the result. The order matters because the smithing step reads the
 * first dropped entity, which exists only after a break.
 */
package git.david.cuffedplus.example;

import com.lazrproductions.cuffed.CuffedMod;
import com.lazrproductions.cuffed.api.CuffedAPI;
import com.lazrproductions.cuffed.cap.RestrainableCapability;
import com.lazrproductions.cuffed.init.ModStatistics;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.base.IBreakableRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;

import git.david.cuffedplus.config.ICuffedPlusServerConfigMixin;
import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.items.restraints.base.IAbstractRestraintAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.StandInLoader;

/** Loads Cuffed Plus as Forge would, cuffs a player on arms and legs, breaks out, and smiths a gear modifier. */
public class Example {
    public static void main(String[] args) {
        StandInLoader.load("git.david.cuffedplus.CuffedPlus");
        System.out.println("Loaded cuffedplus: " + ModRestraints.REGISTRY.get().getValues().size() + " restraints registered");
        // The instanceof check and the cast succeed only if the mixins were applied to Cuffed's
        // restraint and server config classes; otherwise the cast throws ClassCastException.
        System.out.println("Mixins applied: restraint accessor " + (ModRestraints.DIAMOND_CUFFS_ARMS.get() instanceof IAbstractRestraintAccessor)
                + ", server config allowBreakingTimeLockedRestraints=" + ((ICuffedPlusServerConfigMixin) CuffedMod.SERVER_CONFIG).allowBreakingTimeLockedRestraints());

        Level level = new Level();
        ServerPlayer prisoner = new ServerPlayer(level, "Prisoner");
        ServerPlayer guard = new ServerPlayer(level, "Guard");
        Minecraft.m_91087_().f_91074_ = prisoner;
        // The cast to RestrainableCapability gives access to equip, tick and the input handlers
        // that breakOut drives.
        RestrainableCapability cap = (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(prisoner);

        // Each equip call takes a fresh ItemStack, so the arm and leg restraints come from
        // separate stacks; the guard is the one applying them, and level.sounds collects the equip
        // sounds printed below.
        cap.equip(new ItemStack(ModItems.DIAMOND_CUFFS.get()), guard, RestraintType.Arm);
        cap.equip(new ItemStack(ModItems.DIAMOND_CUFFS.get()), guard, RestraintType.Leg);
        System.out.println("Guard cuffs Prisoner: arms " + cap.getArmRestraint().getId() + ", legs " + cap.getLegRestraint().getId() + "; sounds " + level.sounds);

        Options options = Minecraft.m_91087_().f_91066_;
        // Arm restraints get a pair of bindings sent as mouse input (f_92096_, f_92095_) and leg
        // restraints a pair sent as key input (f_92086_, f_92088_); breakOut alternates within
        // each pair because a repeat of the last key does not count as an attempt.
        breakOut(cap, RestraintType.Arm, new int[] {options.f_92096_.getKey().m_84873_(), options.f_92095_.getKey().m_84873_()}, "the attack/use buttons");
        breakOut(cap, RestraintType.Leg, new int[] {options.f_92086_.getKey().m_84873_(), options.f_92088_.getKey().m_84873_()}, "the left/right keys");
        System.out.println("Level sounds: " + level.sounds);
        // The cast assumes every entity in the level is an ItemEntity, as the broken restraints'
        // drops are.
        for (Object entity : level.entities) {
            System.out.println("Dropped: " + ((ItemEntity) entity).m_32055_());
        }

        // Index 0 is the first drop, made when the arm cuffs broke; get(0) would throw if nothing
        // had been dropped.
        ItemStack cuffs = ((ItemEntity) level.entities.get(0)).m_32055_();
        // Slot order is template, base, addition, the same order RecipesTest.table uses.
        SimpleContainer table = new SimpleContainer(new ItemStack(ModItems.LOCK_MODIFIER.get()), cuffs, new ItemStack(Items.f_42415_));
        // m_44056_ returns the recipes of RecipeType.f_44113_ that match the table, and get(0)
        // takes the first of them.
        SmithingRecipe recipe = StandInLoader.recipes().m_44056_(RecipeType.f_44113_, table, level).get(0);
        System.out.println("Smithing " + recipe.m_6423_() + " with a diamond: " + recipe.m_5874_(table, null));
    }

    /**
     * Presses the restraint's two break keys in turn and runs 10 ticks after each press, until the
     * capability holds no restraint of that type. The restraint and its player are read once at
     * the start, so the durability and statistic reports can still reach them after the capability
     * lets go. The loop has no other bound and ends only when the restraint breaks.
     */
    private static void breakOut(RestrainableCapability cap, RestraintType type, int[] keys, String keyNames) {
        AbstractRestraint restraint = cap.getRestraint(type);
        ServerPlayer player = restraint.getPlayer();
        int presses = 0;
        int ticks = 0;
        while (cap.getRestraint(type) != null) {
            if (type == RestraintType.Arm) {
                // presses % 2 picks keys[0] on even counts and keys[1] on odd ones, so presses 0,
                // 1 and 2 give keys 0, 1 and 0; the 1 is the action passed to Cuffed's input
                // handler.
                cap.onMouseInput(keys[presses % 2], 1);
            } else {
                cap.onKeyInput(keys[presses % 2], 1);
            }
            presses++;
            // Ten ticks run after every press so that cooldown time passes between attempts; ticks
            // totals them, so 250 presses give 2500 ticks.
            for (int i = 0; i < 10; i++, ticks++) {
                cap.tick();
            }
            // Reports every 100 presses, pairing the durability read through IBreakableRestraint
            // with clientSidedDurability, the copy the client is sent.
            if (presses % 100 == 0) {
                System.out.println("  " + type + " after " + presses + " presses: durability " + ((IBreakableRestraint) restraint).getDurability()
                        + ", client sees " + restraint.clientSidedDurability);
            }
        }
        System.out.println(type + " restraint broken after " + presses + " presses of " + keyNames + " over " + ticks + " ticks; chain sounds heard "
                + player.notifySounds.size() + "; restraints broken statistic " + ModStatistics.getRestraintsBroken(player, restraint.getId()));
        // Clearing notifySounds makes the leg break-out's count start from zero instead of
        // including the sounds from the arm break-out.
        player.notifySounds.clear();
    }
}
