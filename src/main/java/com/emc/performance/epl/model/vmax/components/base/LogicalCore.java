package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.CoreRoles;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;
import com.emc.performance.epl.model.vmax.workload.workloads.DACoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.EDSCoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FACoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FiconCoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.GosCoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.IMCoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFCoreWorkloadV3;

import java.util.Iterator;
import java.util.List;

/**
 * Simple component representing a logical core. We model it as an isomorphic
 * component (it has workload and utilization) to capture the impact on the
 * utilization.
 */
public class LogicalCore<T extends Enum> extends IOsComponent<T, CoreRoles> {

    /**
     * Set to the id at construction.
     */
    public int DataId;

    public LogicalCore(T type, int id, ArrayData arrayData) {
        super(type, id, arrayData);
        this.DataId = id;
    }

    /**
     * Returns the part of the first unique name after "CORE@", or the whole name if it has no such part.
     */
    @Override
    public String getName() {
        String unparsedName = "";
        // The reverse mapping must have an entry for id that is a Set of Strings. If the set is
        // empty the name stays empty, and which name comes first depends on the set's iteration
        // order.
        Iterator<String> names = MyArrayData.UniqueNameToIDMapping.getReverseMapper().get(id).iterator();
        if (names.hasNext()) {
            unparsedName = names.next();
        }
        String delimiter = "CORE@";
        int startPosition = unparsedName.indexOf(delimiter);
        if (startPosition < 0) {
            return unparsedName;
        }
        // For a name like "1A:CORE@2" this gives "2". A name without the delimiter is returned
        // whole.
        return unparsedName.substring(startPosition + delimiter.length());
    }

    /**
     * Method that initializes all the workloads, that includes calling the
     * createWorkloads (that is specific to the type).
     */
    @Override
    protected void initializeAllWorkloads(int numTS) {
        super.initializeAllWorkloads(numTS);

        // Clearing here drops any workloads the base call added, so only the role-specific ones
        // remain.
        this.getWorkloads().clear();
        createWorkloads(numTS, getRoles());

        // Done last, after the role workloads exist.
        initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numTS);
    }

    /**
     * Create specific type of iworkload(s) for the calculation of the
     * utilization
     *
     */
    private void createWorkloads(int timestampsCount, List<CoreRoles> myRoles) {
        // A core with no roles ends up with an empty workload map.
        if (myRoles == null) {
            return;
        }

        // Roles not listed in the switch get no workload. A repeated role replaces the earlier
        // entry under the same key.
        for (CoreRoles role : myRoles) {
            switch (role) {
                // Several roles share one workload class, but each role gets its own instance
                // keyed by that role.
                case SE:
                case FA:
                case FE:
                case FN:
                    getWorkloads().put(role, new FACoreWorkloadV3(timestampsCount));
                    break;
                case EF:
                case EFLink:
                    getWorkloads().put(role, new FiconCoreWorkloadV3(timestampsCount));
                    break;
                case DX:
                case DS:
                case DN:
                    getWorkloads().put(role, new DACoreWorkloadV3(timestampsCount));
                    break;
                case RF:
                case RE:
                    getWorkloads().put(role, new RDFCoreWorkloadV3(timestampsCount));
                    break;
                case GUEST_CS:
                case GUEST_MGMT:
                case GUEST_DM:
                case GUEST_TOOLS:
                case GUEST_SHARED:
                    getWorkloads().put(role, new GosCoreWorkloadV3(timestampsCount));
                    break;
                case IM:
                    getWorkloads().put(role, new IMCoreWorkloadV3(timestampsCount));
                    break;
                case EDS:
                    getWorkloads().put(role, new EDSCoreWorkloadV3(timestampsCount));
                    break;
            }
        }
    }
}
