// Stand-in for Minecraft's EnchantmentHelper: enchantments stored as {id, lvl} tags.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
    }

    public static ResourceLocation m_182446_(CompoundTag tag) {
        String id = tag.m_128461_("id");
        return id.isEmpty() ? null : new ResourceLocation(id);
    }

    public static int m_182438_(CompoundTag tag) {
        return Math.max(0, Math.min(255, tag.m_128451_("lvl")));
    }

    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        // The level is stored as an int tag; Minecraft stores it as a short.
        tag.m_128405_("lvl", level);
        return tag;
    }
}
