/*
 * Models the fabric component as an I/O component that holds a FabricWorkload under the default
 * role. It reports board port throughput as ports per board times the system's single fiber-port
 * throughput. The three-argument constructor stores the system and port count that
 * getPortThroughputInMbPerSec needs; the other leaves them null and 0.
 */
package com.emc.performance.epl.model.vmax.components;

import com.emc.performance.epl.model.vmax.components.base.IOsComponent;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;
import com.emc.performance.epl.model.vmax.workload.workloads.FabricWorkload;

/**
 * Class Fabric represents the fabric component of a VMAX system
 *
 */
public class Fabric extends IOsComponent<VMAXComponent, SingleRole> {

    private int portsPerBoard;
    private AbstractVMAXSystem vmaxSystem;

    public Fabric(AbstractVMAXSystem vmaxSystem, int id, int portsPerBoard) {
        super(VMAXComponent.Fabric, id, null);
        this.portsPerBoard = portsPerBoard;
        this.vmaxSystem = vmaxSystem;
    }

    public Fabric(VMAXComponent type, int id, ArrayData data) {
        super(type, id, data);
    }

    /**
     * @return the throughput of all ports of a board
     */
    public double getPortThroughputInMbPerSec()
    {
        double singlePortMaxThroughput = vmaxSystem.getFiberPortThroughput();

        // With 4 ports per board and a 1600 MB/s port, this gives 6400.
        return portsPerBoard * singlePortMaxThroughput;
    }

	@Override
	protected void initializeAllWorkloads(int numberOfTimestamps) {
		super.initializeAllWorkloads(numberOfTimestamps);
		
		initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numberOfTimestamps);
		
		FabricWorkload workload = new FabricWorkload(numberOfTimestamps);
		// putIfAbsent keeps any workload already registered under the Default role instead of
		// replacing it.
		getWorkloads().putIfAbsent(SingleRole.Default, workload);
		
	}
}
