/*
 * Builds GearModifierRecipe objects from three Ingredients (template, base and addition), taken
 * either from the same-named members of a JSON object or from a FriendlyByteBuf, and writes a
 * recipe back to a buffer. The buffer reader and writer depend on one fixed order, template then
 * base then addition, with nothing written between them.
 */
package git.david.cuffedplus.recipes.serializer;

import com.google.gson.JsonObject;

import git.david.cuffedplus.recipes.GearModifierRecipe;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class JumpsuitModifierSerializer implements RecipeSerializer<GearModifierRecipe> {
    @Override
    public @NotNull GearModifierRecipe m_6729_(@NotNull ResourceLocation id, @NotNull JsonObject json) {
        Ingredient template = Ingredient.m_43917_(GsonHelper.m_13930_(json, "template"));
        Ingredient base = Ingredient.m_43917_(GsonHelper.m_13930_(json, "base"));
        Ingredient addition = Ingredient.m_43917_(GsonHelper.m_13930_(json, "addition"));

        return new GearModifierRecipe(id, template, base, addition);
    }

    @Override
    public GearModifierRecipe m_8005_(@NotNull ResourceLocation id, @NotNull FriendlyByteBuf buf) {
        // These reads must match the order of the writes in m_6178_. Swapping two lines would put
        // ingredients in the wrong slots rather than fail.
        Ingredient template = Ingredient.m_43940_(buf);
        Ingredient base = Ingredient.m_43940_(buf);
        Ingredient addition = Ingredient.m_43940_(buf);

        return new GearModifierRecipe(id, template, base, addition);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, GearModifierRecipe recipe) {
        recipe.m_266166_(Arrays.stream(Ingredient.f_43901_.m_43908_()).toList().isEmpty() ? ItemStack.f_41583_ : null);
        // Written in the same order that m_8005_ reads them back.
        recipe.template().m_43923_(buf);
        recipe.base().m_43923_(buf);
        recipe.addition().m_43923_(buf);
    }
}
