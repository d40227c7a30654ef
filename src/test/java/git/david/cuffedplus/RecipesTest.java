/*
 * Runs the mod's smithing recipes the way a smithing table would. table() fills a SimpleContainer
 * in template, base, addition order, and smith() asks the recipe manager from
 * StandInLoader.recipes() for the one matching recipe and returns its result's tag. The tests
 * check which tag each modifier writes, which addition sets it and which clears it, and which
 * items match. They also check that each serializer round-trips a recipe through a
 * FriendlyByteBuf. The last test covers GeneralUtils' chat messages and name extraction.
 */
package git.david.cuffedplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModRecipes;
import git.david.cuffedplus.recipes.GearModifierRecipe;
import git.david.cuffedplus.recipes.serializer.CuffsModifierSerializer;
import git.david.cuffedplus.recipes.serializer.GearModifierSerializer;
import git.david.cuffedplus.utils.GeneralUtils;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** The gear modifiers smithed from the mod's recipe data, and GeneralUtils. */
class RecipesTest {
    static {
        TestWorld.load();
    }

    /**
     * The base stack is passed in as it is, while the modifier and the addition get fresh
     * single-item stacks.
     */
    static SimpleContainer table(Item modifier, ItemStack base, Item addition) {
        return new SimpleContainer(new ItemStack(modifier), base, new ItemStack(addition));
    }

    /** Smiths as the smithing table does: the one recipe of the mod's data that matches. */
    static CompoundTag smith(Item modifier, ItemStack base, Item addition) {
        List<?> found = StandInLoader.recipes().m_44056_(RecipeType.f_44113_, table(modifier, base, addition), new Level());
        // Exactly one match is required, so a table that matches two recipes, or none, fails here
        // instead of one being picked silently.
        assertEquals(1, found.size());
        // The table is rebuilt for m_5874_ rather than reused, and the result must be a single
        // item even when the base stack holds several.
        ItemStack result = ((GearModifierRecipe) found.get(0)).m_5874_(table(modifier, base, addition), null);
        assertEquals(1, result.m_41613_());
        return result.m_41784_();
    }

    @Test
    void modifiersAreAppliedWithADiamondAndRemovedWithNetheriteScrap() {
        // A stack of three cuffs shows that the result count is still one.
        ItemStack cuffs = new ItemStack(ModItems.GOLD_CUFFS.get(), 3);
        CompoundTag locked = smith(ModItems.LOCK_MODIFIER.get(), cuffs, Items.f_42415_);
        // With Items.f_42415_, the lock modifier sets CanBeLocked true and writes Locked as false,
        // with the key present rather than missing.
        assertEquals(List.of(true, false, true), List.of(locked.m_128471_("CanBeLocked"), locked.m_128471_("Locked"), locked.m_128441_("Locked")));
        // The same template with Items.f_42419_ sets CanBeLocked false.
        assertFalse(smith(ModItems.LOCK_MODIFIER.get(), cuffs, Items.f_42419_).m_128471_("CanBeLocked"));
        assertTrue(smith(ModItems.HIGH_VISIBILITY_MODIFIER.get(), cuffs, Items.f_42415_).m_128471_("HighVisibility"));
        // Setting HighVisibility on the input first shows that Items.f_42419_ turns an existing
        // true off.
        cuffs.m_41784_().m_128379_("HighVisibility", true);
        assertFalse(smith(ModItems.HIGH_VISIBILITY_MODIFIER.get(), cuffs, Items.f_42419_).m_128471_("HighVisibility"));
        // Several smiths read cuffs, yet its tag holds only the HighVisibility the test wrote, so
        // each result is built without writing to the input.
        assertFalse(cuffs.m_41784_().m_128441_("CanBeLocked"), "the input stays as it was");
    }

    @Test
    void glowingStepsByOneBetweenZeroAndFifteen() {
        ItemStack tape = new ItemStack(ModItems.HAZARD_TAPE.get());
        assertEquals(1, smith(ModItems.GLOWING_MODIFIER.get(), tape, Items.f_42415_).m_128451_("Glowing"));
        assertEquals(0, smith(ModItems.GLOWING_MODIFIER.get(), tape, Items.f_42419_).m_128451_("Glowing"));
        tape.m_41784_().m_128405_("Glowing", 15);
        assertEquals(15, smith(ModItems.GLOWING_MODIFIER.get(), tape, Items.f_42415_).m_128451_("Glowing"));
        assertEquals(14, smith(ModItems.GLOWING_MODIFIER.get(), tape, Items.f_42419_).m_128451_("Glowing"));
    }

    @Test
    void onlyTheTaggedBasesAndAdditionsMatch() {
        // The lock_modifier recipe is fetched by id so matching can be tested directly, without
        // smith's single-match check.
        GearModifierRecipe recipe = (GearModifierRecipe) StandInLoader.recipes().m_44043_(new ResourceLocation("cuffedplus", "lock_modifier")).orElseThrow();
        assertEquals(ModRecipes.JUMPSUIT_MODIFIER.get(), recipe.m_7707_());
        // This table matches, and each of the next three changes one slot (another template, a
        // TIME_LOCK base, or Items.f_42574_ as the addition) and does not.
        assertTrue(recipe.m_5818_(table(ModItems.LOCK_MODIFIER.get(), new ItemStack(ModItems.NETHERITE_CUFFS.get()), Items.f_42419_), null));
        assertFalse(recipe.m_5818_(table(ModItems.GLOWING_MODIFIER.get(), new ItemStack(ModItems.NETHERITE_CUFFS.get()), Items.f_42415_), null));
        assertFalse(recipe.m_5818_(table(ModItems.LOCK_MODIFIER.get(), new ItemStack(ModItems.TIME_LOCK.get()), Items.f_42415_), null));
        assertFalse(recipe.m_5818_(table(ModItems.LOCK_MODIFIER.get(), new ItemStack(ModItems.WOOD_CUFFS.get()), Items.f_42574_), null));
        // A table that does not match still yields a result, an empty stack, rather than throwing.
        assertTrue(recipe.m_5874_(table(ModItems.LOCK_MODIFIER.get(), new ItemStack(ModItems.WOOD_CUFFS.get()), Items.f_42574_), null).m_41619_());
    }

    @Test
    void eachSerializerSendsTheRecipeOverTheNetwork() {
        GearModifierRecipe recipe = (GearModifierRecipe) StandInLoader.recipes().m_44043_(new ResourceLocation("cuffedplus", "glowing_modifier")).orElseThrow();
        // The registered serializer and two newly built ones each write the recipe into a fresh
        // buffer and read it back under the same id.
        for (RecipeSerializer<GearModifierRecipe> serializer : List.of(ModRecipes.JUMPSUIT_MODIFIER.get(), new GearModifierSerializer(), new CuffsModifierSerializer())) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            serializer.m_6178_(buffer, recipe);
            GearModifierRecipe received = serializer.m_8005_(recipe.id(), buffer);
            assertEquals(recipe.id(), received.m_6423_());
            // The received recipe still accepts the glowing template, an emerald cuffs base and
            // the Items.f_42419_ addition, and it rejects Items.f_42415_ as a base, so the
            // ingredient sets survived the trip.
            assertTrue(received.m_266166_(new ItemStack(ModItems.GLOWING_MODIFIER.get())));
            assertTrue(received.m_266343_(new ItemStack(ModItems.EMERALD_CUFFS.get())));
            assertTrue(received.m_266253_(new ItemStack(Items.f_42419_)));
            assertFalse(received.m_266343_(new ItemStack(Items.f_42415_)));
        }
    }

    @Test
    void generalUtilsSendsColouredMessagesAndStripsLiteralNames() {
        ServerPlayer player = new ServerPlayer(new Level(), "Guard");
        // A null formatting gives white text, as the style assertion below requires.
        GeneralUtils.displayClientMessage(player, "Hello", null);
        GeneralUtils.displayClientMessage(player, "Caution", ChatFormatting.YELLOW);
        assertEquals(List.of("Hello", "Caution"), player.chatMessages.stream().map(Component::getString).toList());
        assertEquals(List.of(ChatFormatting.WHITE, ChatFormatting.YELLOW), player.chatMessages.stream().map(m -> ((MutableComponent) m).getStyle()).toList());
        // extractPlayerName takes the toString of a literal component and returns just the
        // literal's text.
        assertEquals("Steve", GeneralUtils.extractPlayerName(Component.m_237113_("Steve").toString()));
    }
}
