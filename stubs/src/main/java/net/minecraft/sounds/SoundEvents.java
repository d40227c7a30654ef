// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11672_ = create("item.armor.equip_chain");
    public static final SoundEvent f_11673_ = create("item.armor.equip_diamond");
    public static final SoundEvent f_11688_ = create("item.axe.strip");
    public static final SoundEvent f_11746_ = create("block.chain.step");
    public static final SoundEvent f_12018_ = create("entity.item.break");
    public static final SoundEvent f_12630_ = create("block.wood.break");

    private static SoundEvent create(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
