/*
 * Adds role-keyed workloads and shared array data to a component. Workloads start null;
 * initializeAllWorkloads creates an empty map that overrides fill after calling super, reset
 * clears every workload and drops the map again, and printCounters dumps each workload under a
 * heading taken from the array data's reverse name mapping.
 */
package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.IWorkload;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public abstract class ComponentWithWorkload<T extends Enum, R extends Enum> extends Component<T> {
    protected ArrayData MyArrayData;
    /**
     * Contains all the workloads
     **/
    private HashMap<R, IWorkload> Workloads;
    private List<R> Roles;

    public IWorkload getDefaultWorkload() {
        // if no workloads or no default workload... return null;
        if (Workloads == null || Workloads.size() == 0)
            return null;

        // With several roles this is the first value in HashMap iteration order, not a particular
        // role.
        Optional<IWorkload> firstWorkload = Workloads.values().stream().findFirst();

        return firstWorkload.orElse(null);
    }

    public ComponentWithWorkload(T type, int id, ArrayData data) {
        this(type, id, "", data);
    }

    public ComponentWithWorkload(T type, int id, String name, ArrayData data) {
        super(type, id, name);
        MyArrayData = data;
    }

    protected void initializeAllWorkloads(final int numberOfTimestamps) {
        Workloads = new HashMap<R, IWorkload>();
    }

    /**
     * Set workload roles and initialize the workloads.
     */
    public void setRolesAndInitializeWorkload(final List<R> roles, final int numberOfTimestamps) {
        // Roles are stored before initialization so an override of initializeAllWorkloads can read
        // them through getRoles.
        setRoles(roles);
        initializeAllWorkloads(numberOfTimestamps);
    }

    public HashMap<R, IWorkload> getWorkloads() {
        return Workloads;
    }

    public void setWorkloads(final HashMap<R, IWorkload> workloads) {
        this.Workloads = workloads;
    }

    public List<R> getRoles() {
        return Roles;
    }

    public void setRoles(final List<R> roles) {
        this.Roles = roles;
    }

    public void reset() {
        super.reset();

        if (Workloads == null)
            return;
        for (IWorkload workload : Workloads.values()) {
            workload.clearWorkload();
        }
        Workloads.clear();
        // After reset, getDefaultWorkload returns null and printCounters returns an empty string
        // until workloads are initialized again.
        Workloads = null;
    }

    public String printCounters(Boolean condensed) {
        if (Workloads == null)
            return "";

        StringBuilder sb = new StringBuilder();

        try {
            Set<String> instanceName = MyArrayData.UniqueNameToIDMapping.getReverseMapper().get(id);
            // Id 0 is labelled System, matching the id the system root passes to its constructor;
            // otherwise the mapped instance names are printed, with a fallback label when the id
            // has no mapping.
            if (id == 0) // System
                sb.append("System");
            else if (instanceName == null) {
                if (this instanceof ThinDevice.ThinDevicePoolInfo) {
                    ThinDevice.ThinDevicePoolInfo thinDevicePoolInfo = (ThinDevice.ThinDevicePoolInfo) this;
                    sb.append("THIN_DEVICE_POOL@").append(thinDevicePoolInfo.toString());
                } else
                    sb.append("UNKNOWN instance from class:").append(this.getClass().getSimpleName());
            } else
                sb.append(instanceName.toString());

            for (IWorkload workload : Workloads.values()) {
                // Every workload must be a DWorkload or this cast throws ClassCastException, which
                // the catch below does not handle.
                DWorkload dWorkload = (DWorkload) workload;
                sb.append(dWorkload.DumpCounters(condensed));
                sb.append(System.lineSeparator());
            }
            return sb.toString();
        } catch (NullPointerException e) {
            return "";
        }
    }
}
