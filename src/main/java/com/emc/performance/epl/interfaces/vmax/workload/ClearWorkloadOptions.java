package com.emc.performance.epl.interfaces.vmax.workload;

////////////////////////////////////////////////////////////////////////////////////
//! \brief Class ClearWorkloadOptions
//!
//! Options for clear workload calls
//!
////////////////////////////////////////////////////////////////////////////////////
public class ClearWorkloadOptions
{
    ////////////////////////////////////////////////////////////////////////////////
    //! \brief KeepCoreAllocation
    //!
    //! Specify whether to keep the core count for each core-centric category
    //!
    ////////////////////////////////////////////////////////////////////////////////
    public final void setKeepCoreAllocation(boolean setting)
    {
        this.keepCoreAllocation = setting;
    }

    public final boolean getKeepCoreAllocation()
    {
        return this.keepCoreAllocation;
    }
    
    /**
     * An unset field is false, so a new options object does not keep core counts unless
     * setKeepCoreAllocation(true) is called.
     */
    private boolean keepCoreAllocation; 
}
