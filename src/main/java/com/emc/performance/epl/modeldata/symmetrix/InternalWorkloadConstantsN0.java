package com.emc.performance.epl.modeldata.symmetrix;

/*
* Service time constants for a VMAX model.
*/
public final class InternalWorkloadConstantsN0 {
    /*
    * Service time (sec) (DSA time)
    */
    public double DSATime;
    /*
     * Lock time (sec)
     */
    public double LockTime;
    /*
    * Service time (sec) (DMA time)
    */
    public double DMATime;
    /**
    * Transfer time of host IO (sec/KB)
    */
    public double TransferTimePerKB;
    /**
    * Transfer time of memory read (sec/KB)
    */
    public double MemoryTransferTimePerKB;
    /*
    * Influence factor
    */
    public double InfluenceFactor;
    /**
     * Copies field by field instead of calling super.clone(), so Cloneable is not needed. A field
     * added to this class must be copied here too, or clones keep 0.0.
     */
    @Override
    public InternalWorkloadConstantsN0 clone() {
        InternalWorkloadConstantsN0 clnWLconstants = new InternalWorkloadConstantsN0();
        clnWLconstants.DSATime = DSATime;
        clnWLconstants.LockTime = LockTime;
        clnWLconstants.DMATime = DMATime;
        clnWLconstants.TransferTimePerKB = TransferTimePerKB;
        clnWLconstants.MemoryTransferTimePerKB = MemoryTransferTimePerKB;
        clnWLconstants.InfluenceFactor = InfluenceFactor;
        return clnWLconstants;
    }
}
