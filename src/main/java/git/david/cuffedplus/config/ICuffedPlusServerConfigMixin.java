/*
 * A single boolean query: whether time-locked restraints may be broken.
 */
package git.david.cuffedplus.config;

public interface ICuffedPlusServerConfigMixin {
    boolean allowBreakingTimeLockedRestraints();
}
