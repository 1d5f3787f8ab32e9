/*
 * Root of a component tree for one array, identified by a serial number and always created with id
 * 0. It keeps per-id display and basic names, an id-to-component table that holds the first
 * component added for each id, and a system-wide workload under the default role. A small state
 * machine tracks whether workloads are initialized, cleared or processed, so a new processing run
 * clears the previous results first. Tree-wide operations such as clearing, counter printing and
 * id mapping are done by passing visitors through the recursive accept methods.
 */
package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.interfaces.system.IBasicSystem;
import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.visitors.ClearWorkloadVisitor;
import com.emc.performance.epl.model.vmax.components.visitors.CounterCollectorVisitor;
import com.emc.performance.epl.model.vmax.components.visitors.CreateMappingUniqueIDVisitor;
import com.emc.performance.epl.model.vmax.components.visitors.Visitor;
import com.emc.performance.epl.model.vmax.components.visitors.VisitorReturnsString;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.ComponentNameType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.utilities.common.base.IDAssigner;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

public abstract class BasicVMAXSystem<T extends Enum>
        extends ComponentWithWorkload<T, SingleRole>
        implements IBasicSystem {

    /**
     * Lifecycle of the workloads: UnInitialized until initializeAllWorkloads, Initialized
     * afterwards, one of the two Cleared states after clearing, and Processed once
     * workloadProcessedSuccessfully is called.
     */
    private enum WorkloadStatus {
        UnInitialized, Initialized, ClearedFull, ClearedExceptCoreAllocation, Processed
    }

    private HashMap<Integer, String> componentsBasicName;
    private HashMap<Integer, String> componentsDisplayName;
    private HashMap<Integer, Component<T>> componentID;

    private String serialNumber;
    protected WorkloadStatus workloadStatus = WorkloadStatus.UnInitialized;

    /**
     * Map of the various metric options reported for this client
     */
    protected HashMap<Object, InternalCounters.Utilizations> reportingOptions;

    /** SHA-256 hashes of the known clients. */
    protected static final String u4v = "5e35044756ed49fdffc398b5b048739bb8d16b6ff8da9b8df4d311f455324cc0";
    protected static final String mit = "e1e6ebe9d61d879fb088fa97f8e2c47a5f1e786e06b4c4e8836028a2dfb89c24";
    protected static final String internal_test = "eebfd9faf61e2e330da0497f7dcbea3d5cb337dcd6eae2142d07a5815e9f8cf3";
    protected static final String sizer = "32be398ac63f22fe912f63fb89b9fc2a6ad111a96c2afc46248813eb89ff8f03";

    private IDAssigner IDAssigner;

    public int NumberOfTimestamps;


    public final String getSerialNumber() {
        return serialNumber;
    }


    public final HashMap<Integer, Component<T>> getComponentID() {
        return componentID;
    }

    /**
     * A repeated id leaves the earlier component in place, so the first node to register an id
     * wins.
     */
    public final void addToComponentId(final int id, final Component<T> comp) {
        if (!componentID.containsKey(id)) {
            componentID.put(id, comp);
        }
    }

    public final void mapCategoryInstanceToId(final String tuple, final int id) {
        // Records the link from a name tuple to an id in the array data's shared mapping, the same
        // mapping object printCounters reads back by id.
        MyArrayData.UniqueNameToIDMapping.AddConnection(tuple, id);
    }

    public final IDAssigner getIDAssigner() {
        return IDAssigner;
    }

    private void setIDAssigner(final IDAssigner value) {
        IDAssigner = value;
    }

    // Reporting names of components
    public final String getComponentName(final ComponentNameType nameType,
            final int id) {
        String result = null;
        // Only Display reads the display map; every other name type falls back to the basic names,
        // and an id with no entry returns null.
        switch (nameType) {
            case Display:
                result = componentsDisplayName.get(id);
                break;
            default:
                result = componentsBasicName.get(id);
                break;
        }

        return result;
    }


    public final void setComponentName(final ComponentNameType nameType,
            final int ID,
            final String name) {
        HashMap<Integer, String> mapToAdd;
        switch (nameType) {
            case Display:
                mapToAdd = componentsDisplayName;
                break;
            default:
                mapToAdd = componentsBasicName;
                break;
        }

        // Either branch leaves name stored under ID, so setting a name twice keeps only the latest
        // one.
        if (mapToAdd.containsKey(ID))
            mapToAdd.replace(ID, name);
        else {
            mapToAdd.put(ID, name);
        }
    }

    public BasicVMAXSystem(T type, ArrayData arrayData, String serNum) {
        // Id 0 is what printCounters in ComponentWithWorkload prints as System.
        super(type, 0, arrayData);

        componentsBasicName = new HashMap<Integer, String>();
        componentsDisplayName = new HashMap<Integer, String>();
        componentID = new HashMap<>();
        setIDAssigner(new com.emc.performance.epl.utilities.common.base.IDAssigner(1));
        serialNumber = serNum;
        reportingOptions = new HashMap<>();
    }

    /**
     * Returns true if the SHA-256 hash of the client matches one of the known clients.
     */
    public boolean determineMetricReportingOptions(String client) {
        // The client string is hashed and compared to the four stored hex digests, which are
        // lowercase like sha256's output; a null client ends in a RuntimeException from sha256.
        String shar = sha256(client);
        return mit.equals(shar) ||
                sizer.equals(shar) ||
                u4v.equals(shar) ||
                internal_test.equals(shar);
    }

    protected void initializeAllWorkloads(final int numberOfTimestamps) {
        // The superclass call replaces the workload map with an empty one before the system-wide
        // workload is stored under the default role.
        super.initializeAllWorkloads(numberOfTimestamps);

        SystemWideWorkloadVs workload = new SystemWideWorkloadVs(numberOfTimestamps);

        if (getWorkloads().containsKey(SingleRole.Default))
            getWorkloads().put(SingleRole.Default, workload);
        else
            getWorkloads().put(SingleRole.Default, workload);


        workloadStatus = WorkloadStatus.Initialized;
    }

    public void clearWorkload() {
        clearTheWorkload(null);
    }

    /**
     * Clear the workload. If the options ask to keep the core allocation, the system is put
     * in the Cleared Except Core Allocation state, otherwise in the Cleared Full state.
     */
    @Override
    public void clearWorkload(ClearWorkloadOptions options) {
        clearTheWorkload(options);
    }

    private void clearTheWorkload(ClearWorkloadOptions options) {
        Visitor<T> visitor = new ClearWorkloadVisitor<>();
        // The clear visitor is applied to this system and then to every descendant through the
        // recursive accept.
        accept(visitor);

        // Only non-null options that ask to keep core allocation select the partial state; the
        // no-argument clearWorkload passes null and so always gives ClearedFull.
        if (options != null && options.getKeepCoreAllocation())
            workloadStatus = WorkloadStatus.ClearedExceptCoreAllocation;
        else
            workloadStatus = WorkloadStatus.ClearedFull;
    }


    public String printSystemCounters(Boolean condensed) {
        VisitorReturnsString<T> visitor = new CounterCollectorVisitor<T>();
        // Produces the system's counters followed by each descendant's, one block per node
        // separated by line separators.
        return accept(visitor, condensed);
    }

    /**
     * Assigns Mapping between objects and certain Id.
     */
    public final void createMappingUniqueId() {
        Visitor<T> visitor = new CreateMappingUniqueIDVisitor<>();
        // This overload hands the system to every visit, so visited components can reach its
        // tables such as the id-to-component map.
        accept(visitor, this);
    }

    @Override
    public void processWorkload(final WorkloadTimeStamps WorkloadTS, final ProcessOptions options) {
        throw new UnsupportedOperationException("TODO");
    }

    public ISystem processWorkloadGetSystemAtMaxGF(WorkloadTimeStamps workloadTimeStamps, ProcessOptions options) {
        throw new UnsupportedOperationException("TODO");
    }

    public void processWorkload(WorkloadTimeStamps workloadTimeStamps, ProcessOptions options,
                                HashMap<String, HashMap<EplEmulationTypeV3, Integer>> coresMapping) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void processWorkload(List<ISystemWorkload> workload, final ProcessOptions options) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public double processWorkloadFindMaxGF(ISystemWorkload workload, IUtilizationThresholds utilizationLimits,
                                           final ProcessOptions options) {
        throw new UnsupportedOperationException();
    }

    public double processWorkloadFindMaxGF(ISystemWorkload workload, IUtilizationThresholds utilizationLimits,
                                           final ProcessOptions options, double boostFactor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ISystemWorkload> getExtractedWorkloads() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public ISystemWorkload getExtractedWorkload(int tsIndex) {
        throw new UnsupportedOperationException("TODO");
    }

    protected void ProcessWorkload() {

        // Must run before the actual processing so results from a previous run are cleared.
        preProcessWorkload();
    }

    /**
     * Clears a previously processed workload before processing again.
     */
    private void preProcessWorkload() {
        // Only the Processed state triggers the forced clear; initialized or already cleared
        // workloads are processed as they are.
        if (workloadStatus == WorkloadStatus.Processed) {

            clearWorkload();
            workloadStatus = WorkloadStatus.ClearedFull;

            LoggerManager.getLogger().warn(
                    "ProcessWorkload called without clearing previous workload. Forcing workload clearing. "
                            + "To avoid this warning call ClearWorkload before re-calling ProcessWorkload.");
        }
    }

    /**
     * Should be called directly after workload processing.
     */
    protected void workloadProcessedSuccessfully() {
        // Without this call the state never reaches Processed, so the next ProcessWorkload skips
        // the automatic clear.
        workloadStatus = WorkloadStatus.Processed;
    }


    @Override
    public double getMetric(final int timeStampIndex, final Results.ResultCategory category, final String InstanceID,
            final Results.ResultType metric) {
        throw new UnsupportedOperationException("TODO");
    }


    public double[] getMetric(final Results.ResultCategory category, final String InstanceID,
            final Results.ResultType metric) {
        throw new UnsupportedOperationException("TODO");
    }

    protected abstract void distributeInternalWorkload();

    public void distributeAndConvertWorkload() {
    }

    /**
     * Calculate sha256 for a string.
     */
    protected static String sha256(final String client) {
        try {
            // Checked exceptions from the digest lookup or encoding, and a NullPointerException on
            // a null client, are rethrown wrapped in RuntimeException by the catch below.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            byte[] hash = digest.digest(client.getBytes("UTF-8"));

            StringBuilder hexString = new StringBuilder();
            for (byte oneByte : hash) {
                // Masking with 0xff turns a signed byte into 0 to 255, for example -1 becomes 255
                // and gives "ff".
                String hex = Integer.toHexString(0xff & oneByte);
                // Values below 16 give one hex digit, so 10 becomes "a" and is padded to "0a";
                // each byte then adds two characters, 64 for the 32-byte digest.
                if (hex.length() == 1)
                    hexString.append('0');
                hexString.append(hex);
            }
            String hashstr = hexString.toString();

            return hashstr;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
