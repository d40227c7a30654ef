// Stand-in for Minecraft's LivingEntity: effects and a random source.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public final List<MobEffectInstance> effects = new ArrayList<>();
    private final RandomSource random = RandomSource.m_216327_();

    protected LivingEntity(Level level) {
        super(level);
    }

    /**
     * Appends repeats, which Minecraft merges into the existing effect.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        return effects.add(effect);
    }

    public RandomSource m_217043_() {
        return random;
    }
}
