// Stand-in for Minecraft's Items: the vanilla items the mod uses, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = register("air");
    public static final Item f_42415_ = register("diamond");
    public static final Item f_42419_ = register("netherite_scrap");
    public static final Item f_42574_ = register("shears");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
