/*
 * A smithing recipe record that changes tag values on a base item, depending on which modifier
 * sits in slot 0 and which addition sits in slot 2. The three ingredients decide whether the
 * recipe matches. The result method reads the modifier's registry key to choose which tag to
 * change. The addition item then chooses whether a flag is set or cleared, or whether Glowing
 * steps up or down.
 */
package git.david.cuffedplus.recipes;

import git.david.cuffedplus.init.ModRecipes;

import java.util.Objects;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public record GearModifierRecipe(ResourceLocation id, Ingredient template, Ingredient base,
                                 Ingredient addition) implements SmithingRecipe {

    /**
     * Matches only when slots 0, 1 and 2 each pass their own ingredient, so the slot order is
     * template, base, addition.
     */
    @Override
    public boolean m_5818_(Container pContainer, @NotNull Level pLevel) {
        return template.test(pContainer.m_8020_(0)) && base.test(pContainer.m_8020_(1)) && addition.test(pContainer.m_8020_(2));
    }

    @Override
    public @NotNull ItemStack m_5874_(Container pContainer, RegistryAccess pRegistryAccess) {
        ItemStack gearModifierItem = pContainer.m_8020_(0);
        // The modifier's registry key, as a string, selects the case below. requireNonNull throws
        // if no key is returned, and a key that matches no case returns the base with its tags
        // unchanged.
        ResourceLocation modKey = ForgeRegistries.ITEMS.getKey(gearModifierItem.m_41720_());
        ItemStack baseItem = pContainer.m_8020_(1).m_41777_();
        baseItem.m_41764_(1);
        ItemStack additionItem = pContainer.m_8020_(2);

        // The addition decides the direction: one item applies the modifier, the other removes it
        if(additionItem.m_150930_(Items.f_42415_)) {
            switch (Objects.requireNonNull(modKey).toString()) {
                case "cuffedplus:lock_modifier":
                    // Locking is enabled but Locked is reset to false, so the item starts
                    // unlocked; the removal branch clears both flags as well.
                    baseItem.m_41784_().m_128379_("CanBeLocked", true);
                    baseItem.m_41784_().m_128379_("Locked", false);
                    break;
                case "cuffedplus:high_visibility_modifier":
                    baseItem.m_41784_().m_128379_("HighVisibility", true);
                    break;
                case "cuffedplus:glowing_modifier":
                    // Glowing rises by one but stops at 15: a value of 14 becomes 15, and 15 stays
                    // 15.
                    if(baseItem.m_41784_().m_128451_("Glowing") < 15) baseItem.m_41784_().m_128405_("Glowing", baseItem.m_41784_().m_128451_("Glowing") + 1);
                    break;
            }
            return baseItem;
        } else if(additionItem.m_150930_(Items.f_42419_)) {
            switch (Objects.requireNonNull(modKey).toString()) {
                case "cuffedplus:lock_modifier":
                    baseItem.m_41784_().m_128379_("CanBeLocked", false);
                    baseItem.m_41784_().m_128379_("Locked", false);
                    break;
                case "cuffedplus:high_visibility_modifier":
                    baseItem.m_41784_().m_128379_("HighVisibility", false);
                    break;
                case "cuffedplus:glowing_modifier":
                    // This mirrors the increase but is floored at 0: 1 becomes 0, and 0 stays 0.
                    if(baseItem.m_41784_().m_128451_("Glowing") > 0) baseItem.m_41784_().m_128405_("Glowing", baseItem.m_41784_().m_128451_("Glowing") - 1);
                    break;
            }
            return baseItem;
        }
        // An addition that matches neither item yields ItemStack.f_41583_ instead of a changed
        // base.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_266166_(@NotNull ItemStack pTemplate) {
        return template.test(pTemplate);
    }

    @Override
    public boolean m_266343_(@NotNull ItemStack pBase) {
        return base.test(pBase);
    }

    @Override
    public boolean m_266253_(@NotNull ItemStack pAddition) {
        return addition.test(pAddition);
    }

    @Override
    public boolean m_8004_(int pWidth, int pHeight) {
        return true;
    }

    /**
     * This takes no container, so it cannot see the modifier that decides the result; it always
     * returns f_41583_.
     */
    @Override
    public @NotNull ItemStack m_8043_(RegistryAccess pRegistryAccess) {
        return ItemStack.f_41583_;
    }

    /**
     * Links this recipe to the serializer held by ModRecipes.JUMPSUIT_MODIFIER.
     */
    @Override
    public @NotNull RecipeSerializer<?> m_7707_() {
        return ModRecipes.JUMPSUIT_MODIFIER.get();
    }

    @Override
    public @NotNull RecipeType<?> m_6671_() {
        return RecipeType.f_44113_;
    }

    @Override
    public @NotNull ResourceLocation m_6423_() {
        return id;
    }
}
