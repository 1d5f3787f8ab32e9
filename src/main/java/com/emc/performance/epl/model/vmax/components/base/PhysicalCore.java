package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.CoreRoles;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Simple component representing a physical core. We model it as an isomorphic
 * component (it has workload and utilization) to capture the impact on the
 * utilization.
 *
 * This core object has a reference to the Logicalcores
 *
 */
public class PhysicalCore<T extends Enum> extends IOsComponent<T, CoreRoles> {

    /**
     * Starts empty and is filled from outside this class.
     */
    public ArrayList<LogicalCore<T>> LogicalCores = new ArrayList<>();

    public int DataId;

    public PhysicalCore(T type, int id, ArrayData arrayData) {
        super(type, id, arrayData);
        this.DataId = id;
    }

    /**
     * Returns the logical cores of this physical core.
     *
     * @return List of the logical cores
     */
    @Override
    public Iterable<Component<T>> getChildren() {
        // Builds a new list on each call, so changes to the result do not affect LogicalCores.
        return LogicalCores.stream().map(c -> (Component<T>) c).collect(Collectors.toList());
    }

    /**
     * Method that initializes all the workloads, followed by the internal
     * workloads and the utilization.
     */
    @Override
    protected void initializeAllWorkloads(int numTS) {
        super.initializeAllWorkloads(numTS);

        // Unlike LogicalCore, the workloads created by the base call are kept.
        initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numTS);
    }
}
