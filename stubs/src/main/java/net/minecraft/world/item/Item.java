// Stand-in for Minecraft's Item, with Forge's getMaxDamage(ItemStack).
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxDamage;

    public Item(Item.Properties properties) {
        this.maxDamage = properties.maxDamage;
    }

    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public static class Properties {
        int maxDamage;

        public Properties m_41503_(int durability) {
            // Minecraft's durability setter also caps the stack size at one; this stub doesn't.
            this.maxDamage = durability;
            return this;
        }
    }
}
