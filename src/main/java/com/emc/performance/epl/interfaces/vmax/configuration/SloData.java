/*
 * Holds an SLO type with a high and a low float bound and an integer rank; the constructor stores
 * them without checking that high is at least low.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplSloType;

public class SloData {
    private final float _high;
    private final float _low;
    private final int _rank;
    /**
     * Not final, but nothing in the class reassigns it after construction.
     */
    private EplSloType _sloType;

    public SloData(EplSloType sloType, float high, float low, int rank){
        _sloType = sloType;
        _high = high;
        _low =low;
        _rank=rank;
    }
    public final float getHigh(){ return _high;}
    public final float getLow(){return _low;}
    public final int getRank(){return _rank;}
    public final EplSloType getSloType() { return _sloType; }

}
