// Stand-in for Cuffed's IEnchantableRestraint: a restraint carrying its item's enchantments.
package com.lazrproductions.cuffed.restraints.base;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.Enchantment;

public interface IEnchantableRestraint {
    ListTag getEnchantments();

    void setEnchantments(ListTag enchantments);

    boolean hasEnchantment(Enchantment enchantment);

    int getEnchantmentLevel(Enchantment enchantment);

    void enchant(Enchantment enchantment, int level);
}
