package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.model.vmax.components.base.IOsComponent;

/** This class encapsulate options for converting workload for Emulation ORL model. */
public class EmulationWorkloadConversionOptions  extends IOsComponent.WorkloadConversionOptions
{
    /**
     * Starts at -1 until a caller assigns it; isBoardMFOnly starts false.
     */
    public double factor = -1;
    public boolean isBoardMFOnly;
}
