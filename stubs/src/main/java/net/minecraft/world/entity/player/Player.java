// Stand-in for Minecraft's Player: records messages and notify sounds, has food data.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();
    public final List<SoundEvent> notifySounds = new ArrayList<>();
    private final FoodData foodData = new FoodData();
    private final String name;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(sound);
    }

    public FoodData m_36324_() {
        return foodData;
    }

    /**
     * Always adds exhaustion; Minecraft skips invulnerable players and the client side.
     */
    public void m_36399_(float exhaustion) {
        foodData.m_38703_(exhaustion);
    }

    @Override
    public String toString() {
        return name;
    }
}
