/*
 * A board component whose workloads are set up with the regular utilization set and which has no
 * children in the component tree.
 */
package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;

import java.util.ArrayList;

/**
 * Represents any kind of board in the box.
 */
public class BoardTmp<T extends Enum> extends IOsComponent<T, BoardRoles> {


    public BoardTmp(T type, int id, ArrayData data) {
        super(type, id, data);
    }

    @Override
    public Iterable<Component<T>> getChildren() {
        // An empty list rather than null, so visitors reach the board itself but find nothing
        // beneath it.
        ArrayList<Component<T>> list = new ArrayList<>();
        return list;
    }

    @Override
    protected void initializeAllWorkloads(final int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);
        initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numberOfTimestamps);
    }


}
