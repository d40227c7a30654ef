/*
 * Registers the mod's only recipe serializer, JumpsuitModifierSerializer, under
 * cuffedplus:jumpsuit_modifier through a deferred register that CuffedPlus attaches to the mod
 * event bus, so recipe JSON whose type is that id is read by it.
 */
package git.david.cuffedplus.init;

import git.david.cuffedplus.CuffedPlus;
import git.david.cuffedplus.recipes.serializer.JumpsuitModifierSerializer;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, CuffedPlus.MOD_ID);

    public static final RegistryObject<JumpsuitModifierSerializer> JUMPSUIT_MODIFIER = SERIALIZERS.register("jumpsuit_modifier", JumpsuitModifierSerializer::new);
}
