/*
 * Declares paired getters and setters through which other code reads and writes a restraint's
 * timing state, namely two lock flags and three tick counters.
 */
package git.david.cuffedplus.items.restraints.base;

public interface IAbstractRestraintAccessor {
	boolean isTimeLocked();
	void setTimeLocked(boolean newValue);
	long getTicksTime();
	void setTicksTime(long newValue);
	long getTicks();
	void setTicks(long newValue);
	int getPlayerTickCount();
	void setPlayerTickCount(int newValue);
	boolean getDropTimeLock();
	void setDropTimeLock(boolean newValue);
}
