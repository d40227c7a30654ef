// Stand-in for Cuffed's LegRestraintAnimationFlags.
package com.lazrproductions.cuffed.entity.animation;

public enum LegRestraintAnimationFlags {
    NONE
}
