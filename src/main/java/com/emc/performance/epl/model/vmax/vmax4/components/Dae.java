/*
 * A Dae component that keeps one DaeWorkloadV4 under the default role, next to the regular set of
 * internal workloads and utilizations.
 */
package com.emc.performance.epl.model.vmax.vmax4.components;

import com.emc.performance.epl.model.vmax.components.base.IOsComponent;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;
import com.emc.performance.epl.model.vmax.workload.workloads.DaeWorkloadV4;

public class Dae extends IOsComponent<VMAXComponent, SingleRole> {

    public Dae(String name, int id, ArrayData data) {

        super(VMAXComponent.Dae, id, data);
        // The parent constructor takes no name, so the name is assigned here.
        this.name = name;
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);

        initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numberOfTimestamps);

        DaeWorkloadV4 daeWorkload = new DaeWorkloadV4(numberOfTimestamps);
        // putIfAbsent keeps any default workload that is already present instead of replacing it.
        this.getWorkloads().putIfAbsent(SingleRole.Default, daeWorkload);
    }

}
