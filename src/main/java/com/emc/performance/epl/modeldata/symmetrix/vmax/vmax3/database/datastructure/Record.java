/*
 * Mutable row pairing an emulation, I/O type and I/O size with a MaxIOps figure.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public class Record {

    public Emulation Emulation;
    public IoType IOType;
    public int IOSize;
    public double MaxIOps;
}
