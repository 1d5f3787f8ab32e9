package com.emc.performance.epl.modeldata.symmetrix;

/*
* Service time constants for a VMAX model.
*/
public final class InternalWorkloadConstantsV1 {

    /*
    * DSA read time
    */
    public double DSAReadTime;
    /*
    * DSA Local read time
    */
    public double DSALocalReadTime;
    /*
    * DSA write time
    */
    public double DSAWriteTime;
    /*
    * LOCK time
    */
    public double LOCKTime;
    /*
    * DMA Read time
    */
    public double DMAReadTime ;
    /*
    * DMA local read time
    */
    public double DMALocalReadTime;
    /*
    * DMA write time
    */
    public double DMAWriteTime;
    /*
    * Transfer throughput time
    */
    public double TransferThroughputTime;
    /*
    * Influence factor
    */
    public double InfluenceFactor;
    /**
     * Builds a new instance rather than calling super.clone(), so Cloneable is not needed. All
     * nine fields are primitive doubles, so the copy shares nothing with this object.
     */
    @Override
    public InternalWorkloadConstantsV1 clone() {
        InternalWorkloadConstantsV1 clnWLconstants = new InternalWorkloadConstantsV1();
        clnWLconstants.DSAReadTime = DSAReadTime;
        clnWLconstants.DSALocalReadTime = DSALocalReadTime;
        clnWLconstants.DSAWriteTime = DSAWriteTime;
        clnWLconstants.LOCKTime = LOCKTime;
        clnWLconstants.DMAReadTime = DMAReadTime;
        clnWLconstants.DMALocalReadTime = DMALocalReadTime;
        clnWLconstants.DMAWriteTime = DMAWriteTime;
        clnWLconstants.TransferThroughputTime = TransferThroughputTime;
        clnWLconstants.InfluenceFactor = InfluenceFactor;
        // A field added to the class needs its own copy line above, or the clone keeps 0.0.
        return clnWLconstants;
    }
}
