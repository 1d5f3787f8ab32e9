/*
 * Two function kinds, chosen per IoSizeData through its FunctionType field.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum SizeFunctionType {
    Polynomial,
    Hyperbolic
}
