/*
 * Hands out increasing integer IDs, one per call, starting from a given value or 0.
 */
package com.emc.performance.epl.utilities.common.base;

public class IDAssigner
{
    private int IDCounter;
    
    public IDAssigner() { this(0); }
    public IDAssigner(int firstID) { this.IDCounter = firstID; }
    public final int getUniqueID() { return IDCounter++; }
}
