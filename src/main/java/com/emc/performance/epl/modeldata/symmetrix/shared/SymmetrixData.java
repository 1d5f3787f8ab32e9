/*
 * Holds one shared, public, mutable track count per cylinder, starting at 15.
 */
package com.emc.performance.epl.modeldata.symmetrix.shared;

/**
 * The field is static and not final, so any assignment changes it for every user.
 */
public class SymmetrixData {

    /*
     * Tracks per cylinder
     */
    public static int TracksPerCylinder = 15;
}
