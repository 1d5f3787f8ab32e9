/*
 * Derives a physical core's utilization from the logical cores it contains, keeping a running
 * maximum of their Utilization series.
 */
package com.emc.performance.epl.model.vmax.components;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.base.LogicalCore;
import com.emc.performance.epl.model.vmax.components.base.PhysicalCore;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;

public class VMAX3PhysicalCore extends PhysicalCore<VMAXComponent> {

    public VMAX3PhysicalCore(int _id, VMAXArrayData _myData)
    {
        super(VMAXComponent.PhysicalCore, _id, _myData);
    }
    
    @Override
    public void CalculateUtilizations()
    {
        // Each logical core with a utilization is folded into this core's series via
        // DoubleSeriesOT.Max. The existing value takes part in every step, so it must already be
        // set before the loop runs.
        for(final LogicalCore<VMAXComponent> core:LogicalCores)
        {
            if(core.getMyUtilization()!=null)
            {
                getMyUtilization().set(InternalCounters.Utilizations.Utilization, DoubleSeriesOT.Max(core.getMyUtilization().get(InternalCounters.Utilizations.Utilization),getMyUtilization().get(InternalCounters.Utilizations.Utilization)));
            }
            else if(getMyUtilization()!=null)
            {
                getMyUtilization().set(InternalCounters.Utilizations.Utilization, getMyUtilization().get(InternalCounters.Utilizations.Utilization));
            }
            else return;
        }
    }

}
