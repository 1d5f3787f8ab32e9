/*
 * Models a data device whose default-role workload is a DataDeviceWorkloadV3, built when workloads
 * are initialized and later used to derive extra counters against a data pool. The constructor
 * fixes the component type, and initializeAllWorkloads has to run before CalculateExtraCounters.
 */
package com.emc.performance.epl.model.vmax.components;

import com.emc.performance.epl.model.vmax.components.base.AbstractDevice;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.DataDeviceWorkloadV3;

/**
 * Class DataDevice represents a data device that V-Max has
 *
 */
public class DataDevice extends AbstractDevice<VMAXComponent> {

    public DataDevice(String deviceHexNumber, int id, ArrayData data) {
        super(VMAXComponent.DataDevice, deviceHexNumber, id, data);
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
    	
    	super.initializeAllWorkloads(numberOfTimestamps);
    	
        DataDeviceWorkloadV3 workload = new DataDeviceWorkloadV3(numberOfTimestamps);
        getWorkloads().put(SingleRole.Default, workload);
    }

    /**
     * Calculates the extra counters of the default data device workload for the given data pool.
     */
    public final void CalculateExtraCounters(DataPool dataPool) {
    	// The cast expects the default workload to be the DataDeviceWorkloadV3 that
    	// initializeAllWorkloads put in.
    	DataDeviceWorkloadV3 tdatWorkload = (DataDeviceWorkloadV3) getDefaultWorkload();
        tdatWorkload.CalculateExtraCounters(dataPool);
    }
}
