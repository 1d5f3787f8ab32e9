package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public class Weight {

    public Emulation Emulation;

    /**
     * The weight number for the test record
     */
    public int WeightNumber;

    /**
     * The data field for the test record
     */
    public String Field;
}
