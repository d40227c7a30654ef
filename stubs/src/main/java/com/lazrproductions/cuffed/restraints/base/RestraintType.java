// Stand-in for Cuffed's RestraintType.
package com.lazrproductions.cuffed.restraints.base;

public enum RestraintType {
    Arm, Leg
}
