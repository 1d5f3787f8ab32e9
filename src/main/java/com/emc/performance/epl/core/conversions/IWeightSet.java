/*
 * Declares a single Clone method that returns another IWeightSet.
 */
package com.emc.performance.epl.core.conversions;

public interface IWeightSet {
    IWeightSet Clone();
}
