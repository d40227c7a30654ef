/*
 * Converts GearModifierRecipe to and from its JSON form and a network byte buffer, carrying three
 * ingredients: template, base and addition. The JSON reader looks each ingredient up by field
 * name. The buffer reader and writer instead move the three ingredients in a fixed order, so those
 * two methods must stay in step.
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

public class CuffsModifierSerializer implements RecipeSerializer<GearModifierRecipe> {
    @Override
    public @NotNull GearModifierRecipe m_6729_(@NotNull ResourceLocation pRecipeId, @NotNull JsonObject pSerializedRecipe) {
        // Each ingredient is built from the JSON field of the same name, and the recipe id is
        // passed through unchanged.
        Ingredient template = Ingredient.m_43917_(GsonHelper.m_13930_(pSerializedRecipe, "template"));
        Ingredient base = Ingredient.m_43917_(GsonHelper.m_13930_(pSerializedRecipe, "base"));
        Ingredient addition = Ingredient.m_43917_(GsonHelper.m_13930_(pSerializedRecipe, "addition"));
        return new GearModifierRecipe(pRecipeId, template, base, addition);
    }

    @Override
    public GearModifierRecipe m_8005_(@NotNull ResourceLocation pRecipeId, @NotNull FriendlyByteBuf pBuffer) {
        // The buffer holds the three ingredients back to back with no names, so this read order
        // must match the writer's order below; swapping two would give the rebuilt recipe the
        // wrong ingredients.
        Ingredient template = Ingredient.m_43940_(pBuffer);
        Ingredient base = Ingredient.m_43940_(pBuffer);
        Ingredient addition = Ingredient.m_43940_(pBuffer);
        return new GearModifierRecipe(pRecipeId, template, base, addition);
    }

    @Override
    public void m_6178_(FriendlyByteBuf pBuffer, GearModifierRecipe pRecipe) {
        pRecipe.m_266166_(Ingredient.f_43901_.m_43908_().length == 0 ? ItemStack.f_41583_ : null);
        // The write order is template, base, addition, which is the same sequence the buffer
        // reader consumes.
        pRecipe.template().m_43923_(pBuffer);
        pRecipe.base().m_43923_(pBuffer);
        pRecipe.addition().m_43923_(pBuffer);
    }
}
