/*
 * Adds five time-lock fields to the restraint base class and implements IAbstractRestraintAccessor
 * over them, so any restraint can be cast to the accessor to read or write that state. The methods
 * only get and set, so each new restraint starts with false and zero until other code sets them.
 */
package git.david.cuffedplus.mixin;

import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;

import git.david.cuffedplus.items.restraints.base.IAbstractRestraintAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = AbstractRestraint.class, remap = false)
public abstract class AbstractRestraintMixin implements IAbstractRestraintAccessor {
    @Unique
    private boolean timeLocked;
    @Unique
    private long ticksTime;
    @Unique
    private long ticks;
    @Unique
    private int playerTickCount;
    @Unique
    private boolean dropTimeLock;

    @Override
    public boolean isTimeLocked() {
        return timeLocked;
    }

    @Override
    public void setTimeLocked(boolean newValue) {
        timeLocked = newValue;
    }

    @Override
    public long getTicksTime() {
        return ticksTime;
    }

    @Override
    public void setTicksTime(long newValue) {
        ticksTime = newValue;
    }

    @Override
    public long getTicks() {
        return ticks;
    }

    @Override
    public void setTicks(long newValue) {
        ticks = newValue;
    }

    @Override
    public int getPlayerTickCount() {
        return playerTickCount;
    }

    @Override
    public void setPlayerTickCount(int newValue) {
        playerTickCount = newValue;
    }

    @Override
    public boolean getDropTimeLock() {
        return dropTimeLock;
    }

    @Override
    public void setDropTimeLock(boolean newValue) {
        dropTimeLock = newValue;
    }
}
