// Stand-in for Cuffed's ArmRestraintAnimationFlags.
package com.lazrproductions.cuffed.entity.animation;

public enum ArmRestraintAnimationFlags {
    NONE, ARMS_TIED_BEHIND
}
