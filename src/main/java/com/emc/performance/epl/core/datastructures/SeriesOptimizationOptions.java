package com.emc.performance.epl.core.datastructures;

/**
 * Whether the optimized series tries to optimize itself, and how.
 */
public enum SeriesOptimizationOptions {
    WhileConstant, Always;

    public int getValue() { return this.ordinal(); }

    /**
     * Tied to declaration order; values outside 0..1 throw ArrayIndexOutOfBoundsException.
     */
    public static SeriesOptimizationOptions forValue(int value) { return values()[value]; }
}
