/*
 * Models an RDF group of thin devices whose workloads are keyed by RDF role. add admits a
 * ThinDevice only if its RDF info map has an entry under this group's name.
 * updateRdfModeAndSession reads the RDFA indicator counters of the default workload to set the
 * mode and session number. propagateDeviceWorkloadToGroupAndFeChannels turns one device's counters
 * into a group contribution and a per-channel write load. sumRdfDevicesWorkload adds those
 * contributions into the default workload, and propagateRdfChannelWorkloads then hands each RDF
 * channel an equal share of whatever that workload holds at call time, so it should run after the
 * summing.
 */
package com.emc.performance.epl.model.vmax.components.devicegroups;

import com.emc.performance.epl.core.Mapper;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.base.AbstractDevice;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.RDFMode;
import com.emc.performance.epl.model.vmax.definitions.RDFType;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXRDF;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.WorkloadUtilities;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFGroupWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDeviceWorkloadV3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class defines a RDF Group
 */
public class RdfGroup extends AbstractRdfGroup<VMAXComponent>
{
    /**
     * Holds the first RDFMode constant until a constructor or updateRdfModeAndSession replaces it.
     */
    private RDFMode _mode = RDFMode.values()[0];
    /**
     * A value of -1 means no session. Non-asynchronous detection stores -1; asynchronous detection
     * stores either the detected session or 0.
     */
    private int _sessionNumber = -1;

    public RdfGroup(String name, int id, ArrayData arrayData)
    {
        super(name, VMAXComponent.RdfGroup, id, arrayData);
    }

    public RdfGroup(String name, RDFMode mode, int id, ArrayData arrayData)
    {
        this(name, id, arrayData);
        _mode = mode;
    }

    public RdfGroup(String name, RDFMode mode, RDFType type, int id, ArrayData arrayData)
    {
        this(name, mode, id, arrayData);
        List<RDFType> roles = new ArrayList<>();
        roles.add(type);
        // The single role becomes a key of the workloads map once initializeAllWorkloads runs.
        setRoles( roles );
    }

    public boolean add(AbstractDevice<VMAXComponent> thinDevice)
    {
        // Any AbstractDevice that is not a ThinDevice makes this cast throw ClassCastException.
        ThinDevice v3ThinDevice = (ThinDevice) thinDevice;
        Map<String, VMAXRDF> rdfInfos = v3ThinDevice.getRDFInfo();
        if (rdfInfos == null) return false;

        // Membership is decided by this group's name as a key in the device's RDF info map. A
        // device that lacks that key is rejected with false rather than an exception.
        VMAXRDF rdfInfo = rdfInfos.get(this.getName());
        if (rdfInfo == null) return false;

        return super.add(thinDevice);
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps)
    {
        super.initializeAllWorkloads(numberOfTimestamps);

        // Clears whatever the superclass set up, then creates one workload per role. Without the
        // clear, putIfAbsent would keep existing entries built for an earlier timestamp count.
        getWorkloads().clear();
        createWorkloads(numberOfTimestamps, getRoles());
    }

    private void createWorkloads(int numberOfTimestamps, List<RDFType> roles)
    {
        // With no roles, the workloads map is left empty after the clear above.
        if (roles == null) return;

        HashMap<RDFType, IWorkload> groupWorkloads = getWorkloads();
        for( RDFType role : roles ) {
            // putIfAbsent means a role listed twice still gets only one workload.
            groupWorkloads.putIfAbsent(role, new RDFGroupWorkloadV3(numberOfTimestamps));
        }
    }

    public final RDFMode getRdfMode()
    {
        return _mode;
    }

    public int getSessionNumber()
    {
        return _sessionNumber;
    }

    public void updateRdfModeAndSession()
    {
        // No default workload to parse for mode detection.
        IWorkload iworkload = getDefaultWorkload();
        // Mode and session keep their previous values whenever this method returns early.
        if (iworkload == null) return;

        int nts = getDefaultWorkload().getNumberOfTimestamps();
        RDFGroupWorkloadV3 workload = (RDFGroupWorkloadV3) getDefaultWorkload();
        DoubleSeriesOT rdfa_active = workload.get(CounterNames.Vmax.RDFGroup.RDFA_Active_Indicator, DoubleSeriesOT.class);

        if (nts < 1 || rdfa_active == null) return;

        // For a constant series, 1.0 gives Asynchronous and any other value gives Synchronous. A
        // constant that is not 0.0, such as 0.5, also logs a warning.
        if (rdfa_active.getIsConstant()) {
            if (rdfa_active.getConstantValue().doubleValue() == 1.0) {
                _mode = RDFMode.Asynchronous;
            } else { 
                _mode = RDFMode.Synchronous;
                if (rdfa_active.getConstantValue().doubleValue() != 0.0) {
                    LoggerManager.getLogger().warn(warningMessage(this.name, _mode));
                }
            }
        } else {
            // A result of 1 selects Asynchronous and every other result selects Synchronous. A
            // result of -1 additionally logs a warning.
            int res = WorkloadUtilities.counterIsMajority(rdfa_active, 1.0, 0.0);
            _mode = (res == 1) ? RDFMode.Asynchronous : RDFMode.Synchronous;
            if (res == -1) {
                LoggerManager.getLogger().warn(warningMessage(this.name, _mode));
            }
        }

        // The session number comes from the session indicator at the first sample where the active
        // indicator is 1.0, and every later active sample must carry the same value. Example:
        // active [0,1,1] with session [5,7,7] gives 7, while session [5,7,8] gives 0 and a
        // warning.
        if (_mode == RDFMode.Asynchronous) {
            DoubleSeriesOT rdfa_session = workload.get(CounterNames.Vmax.RDFGroup.RDFA_Session_Indicator, DoubleSeriesOT.class);
            boolean foundFirst = false;
            double sessionNumber = 0.0;
            // The finally block stores the value reached so far, truncated to int, even if reading
            // a sample throws; for example, a null session series makes it store 0 and the
            // exception still propagates.
            try {
                for (int i = 0; i < rdfa_active.getCount(); i++ ) {
                    if (rdfa_active.get(i).doubleValue() == 1.0) {
                        if (!foundFirst) {
                            foundFirst = true;
                            assert rdfa_session != null;
                            sessionNumber = rdfa_session.get(i).doubleValue();
                        } else {
                            if (sessionNumber != rdfa_session.get(i).doubleValue()) {
                                sessionNumber = 0.0;
                                LoggerManager.getLogger().warn("RDF group " + this.name + ": inconsistent session number, assuming 0.");
                                break;
                            }
                        }
                    }
                }
            } finally {
                this._sessionNumber = (int) sessionNumber;
            }
        } else {
            // Any mode other than Asynchronous resets the session to -1.
            this._sessionNumber = -1;
        }
    }

    /**
     * Builds the warning text naming the group and the mode that was assumed.
     */
    private static String warningMessage(String name, RDFMode _mode)
    {
        String modeString = (_mode == RDFMode.Asynchronous) ? "Asyncronous" : "Syncronous";
        return String.format("RDF group %s mode detection: unexpected values in RDFA_Active_Indicator, assuming %s mode.", name, modeString);
    }

    /* Builds the workload that the RDF device rdev contributes to the group groupName and adds its write impact
     to the given front-end channels.
     @return: the device contribution to the group workload, or null if the device has no workload or is not part of this group.
     */
    public static RDFGroupWorkloadV3 propagateDeviceWorkloadToGroupAndFeChannels(ThinDevice rdev, String groupName,
            Set<AbstractChannel<VMAXComponent>> frontEndChannels, Map<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelsWorkload)
    {
        // Check if entities from current task have a workload set.
        if (rdev.getWorkloads() == null) return null;

        // Is there a workload for this device?
        ThinDeviceWorkloadV3 rdevWorkload = (ThinDeviceWorkloadV3) rdev.getDefaultWorkload();
        if (rdevWorkload == null) return null;

        int numberOfTimestamps  = rdevWorkload.getNumberOfTimestamps();
        // The group workload is sized to the device's timestamp count. It is returned without
        // added writes for the modes that contribute nothing.
        RDFGroupWorkloadV3 groupWorkload = new RDFGroupWorkloadV3(numberOfTimestamps);

        // If this device is not in this group then bail out, don't change anything.
        Map<String, VMAXRDF> deviceRdfGroupInfo = rdev.getRDFInfo();
        if (deviceRdfGroupInfo == null) return null;

        VMAXRDF deviceRDFInfo = deviceRdfGroupInfo.get(groupName);
        if (deviceRDFInfo == null) return null;

        // Adaptive copy, semi-sync and mixed modes add no workload.
        if (deviceRDFInfo.GetRDFMode() == RDFMode.AdaptiveCopy 
                || deviceRDFInfo.GetRDFMode() == RDFMode.SemiSync
                || deviceRDFInfo.GetRDFMode() == RDFMode.Mixed ) 
        {
            // Returns a non-null workload, so callers still add it. Null is kept for devices with
            // no workload or no membership in the group.
            return groupWorkload;
        }

        // Retrieve workload data to process
        DoubleSeriesOT rdfWriteSize = DoubleSeriesOT.DivideZero(rdevWorkload.get(CounterNames.Vmax.Volume.RDFVolume.KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class),
                                                                rdevWorkload.get(CounterNames.Vmax.Volume.RDFVolume.WRITES_PER_SEC, DoubleSeriesOT.class));
        // rdfWriteSize above is the average KB per RDF write, computed with DivideZero. For
        // example, 800 KB/s over 100 writes/s gives 8 KB.
        DoubleSeriesOT writeMisses = rdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, DoubleSeriesOT.class);
        DoubleSeriesOT writeHits = rdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES, DoubleSeriesOT.class);
        DoubleSeriesOT seqWrites = rdevWorkload.get(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT feWriteSize = rdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class);
        RDFType rdfType = deviceRDFInfo.GetRDFType();


        // In Active mode, whatever the R1/R2 type, host writes are added to the group at the
        // front-end write size, and the device's R2 reads and writes are added as well. As an
        // example of the host throughput, (20 misses + 30 hits + 10 sequential) writes/s at 8 KB
        // gives 480 KB/s.
        if (deviceRDFInfo.GetRDFMode() == RDFMode.Active ) {
            DoubleSeriesOT hostWritesTP = SeriesOTFactories.getDoubleOTFactory().Create();
            hostWritesTP.Add(writeMisses);
            hostWritesTP.Add(writeHits);
            hostWritesTP.Add(seqWrites);
            hostWritesTP.Multiply(feWriteSize);
            DoubleSeriesOT rdfWritesTP = rdevWorkload.get(CounterNames.Vmax.Volume.RDFVolume.KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class);
            rdfWritesTP = DoubleSeriesOT.Subtract(rdfWritesTP, hostWritesTP);
            rdfWritesTP.SetMinValue(0.0);
            // Add host requests to the RDF group
            QuantitySizeSeriesOT wp = SeriesOTFactories.getQuantitySizeOTFactory().Create(writeHits, feWriteSize);
            QuantitySizeSeriesOT wlru = SeriesOTFactories.getQuantitySizeOTFactory().Create(writeMisses, feWriteSize);
            QuantitySizeSeriesOT sw = SeriesOTFactories.getQuantitySizeOTFactory().Create(seqWrites, feWriteSize);
            // Records the device's full host write rates in the group under the Active mode.
            groupWorkload.addWriteWorkload(RDFMode.Active, wp, wlru, sw);

            // Add host requests to corresponding channels
            if (null != frontEndChannels) {
                // The channels receive the same host write rates, split equally across the
                // device's front-end channels.
                AddRdfImpactToFrontEndChannels(feChannelsWorkload, frontEndChannels, deviceRDFInfo.GetRDFMode(), writeHits, writeMisses, seqWrites, feWriteSize, numberOfTimestamps);
            }

            // Add R2 reads and writes to the group
            addR2DeviceWorkloadToGroup(groupWorkload, rdevWorkload);
        }
        else {
            // R1 device: add host writes scaled by the share of RDF writes to the group and channels
            if (rdfType == RDFType.R1) {
               // For an R1 device in any other mode, the ratio of RDF writes to total host writes
               // scales each host write class, floored at 0, and sizes it at rdfWriteSize.
               // Example: 45 RDF writes/s over 20+30+10 = 60 host writes/s gives 0.75, so 30 write
               // hits/s count as 22.5/s.
               DoubleSeriesOT total = SeriesOTFactories.getDoubleOTFactory().Create();
               total.Add(writeMisses);
               total.Add(writeHits);
               total.Add(seqWrites);
               DoubleSeriesOT iosRatio = DoubleSeriesOT.DivideZero(rdevWorkload.get(CounterNames.Vmax.Volume.RDFVolume.WRITES_PER_SEC, DoubleSeriesOT.class), total);
               iosRatio.SetMinValue(0.0);

               QuantitySizeSeriesOT wp = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.Multiply(writeHits, iosRatio), rdfWriteSize);
               QuantitySizeSeriesOT wlru = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.Multiply(writeMisses, iosRatio), rdfWriteSize);
               QuantitySizeSeriesOT sw = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.Multiply(seqWrites, iosRatio), rdfWriteSize);
               groupWorkload.addWriteWorkload(deviceRDFInfo.GetRDFMode(), wp, wlru, sw);
               
               if (null != frontEndChannels) {
                   // The channels receive the unscaled host writes at the front-end write size,
                   // unlike the scaled values added to the group.
                   AddRdfImpactToFrontEndChannels(feChannelsWorkload, frontEndChannels, deviceRDFInfo.GetRDFMode(), 
                           writeHits, writeMisses, seqWrites, feWriteSize, numberOfTimestamps);
               }

            } else if (rdfType == RDFType.R2) {

                // Add R2 reads and writes to the group
                addR2DeviceWorkloadToGroup(groupWorkload, rdevWorkload);
            }
        }
        // An R2 device outside Active mode contributes only its R2 reads and writes. A device of
        // any other type returns the workload with nothing added.
        return groupWorkload;
    }

    /* Adds the RDF reads and writes of the device workload rdevWL to the R2 counters of the group workload. */
    private static void addR2DeviceWorkloadToGroup(RDFGroupWorkloadV3 groupWorkload, ThinDeviceWorkloadV3 rdevWL)
    {
        // Get read and write sizes for workload propagation
        DoubleSeriesOT rdfWriteSize = DoubleSeriesOT.DivideZero(rdevWL.get(CounterNames.Vmax.Volume.RDFVolume.KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class),
                                                                rdevWL.get(CounterNames.Vmax.Volume.RDFVolume.WRITES_PER_SEC, DoubleSeriesOT.class));
        // Read size is KB read per RDF read, computed with DivideZero in the same way as the write
        // size.
        DoubleSeriesOT rdfReadSize = DoubleSeriesOT.DivideZero(rdevWL.get(CounterNames.Vmax.Volume.RDFVolume.KBYTES_READ_PER_SEC, DoubleSeriesOT.class),
                                                               rdevWL.get(CounterNames.Vmax.Volume.RDFVolume.READS_PER_SEC, DoubleSeriesOT.class));
        DoubleSeriesOT reads = rdevWL.get(CounterNames.Vmax.Volume.RDFVolume.READS_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT writes = rdevWL.get(CounterNames.Vmax.Volume.RDFVolume.WRITES_PER_SEC, DoubleSeriesOT.class);
        QuantitySizeSeriesOT R2Reads = SeriesOTFactories.getQuantitySizeOTFactory().Create(reads, rdfReadSize);
        QuantitySizeSeriesOT R2Writes = SeriesOTFactories.getQuantitySizeOTFactory().Create(writes, rdfWriteSize);

        // Adds only to counters the group workload already has. If a counter is missing, that part
        // of the device's contribution is dropped without notice.
        QuantitySizeSeriesOT groupR2Reads = groupWorkload.get(CounterNames.Vmax.RDF.R2Reads, QuantitySizeSeriesOT.class);
        if (groupR2Reads != null) {
            // Add changes the group's series in place; no new series is created.
            groupR2Reads.Add(R2Reads);
        }
        QuantitySizeSeriesOT groupR2Writes = groupWorkload.get(CounterNames.Vmax.RDF.R2Writes, QuantitySizeSeriesOT.class);
        if (groupR2Writes != null) {
            groupR2Writes.Add(R2Writes);
        }
    }

    /* Sums the workload of the given devices into this group workload and adds their impact
     to the front-end channels mapped to each device.
     */
    public final void sumRdfDevicesWorkload( Mapper<ThinDevice, AbstractChannel<VMAXComponent>> ThinDeviceChannels    // Front-end channels of each device
                                            , Map<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelsWorkload
                                            , Set<ThinDevice> setOfDevices)
    {
        // Set group workload
        RDFGroupWorkloadV3 groupWorkload = (getDefaultWorkload() instanceof RDFGroupWorkloadV3) ? (RDFGroupWorkloadV3) getDefaultWorkload() : null;

        // For each device in this group.
        for(ThinDevice rdev: setOfDevices ) {
            // Check if entities from current task have a workload set.
            if (rdev.getWorkloads() == null) continue;

            // Returns a workload only if the device belongs to this group, null otherwise.
            Set<AbstractChannel<VMAXComponent>> frontEndChannels = ThinDeviceChannels.get(rdev);
            // This is called even when groupWorkload is null, so the channel map still collects
            // each device's impact and only the group sum is skipped.
            RDFGroupWorkloadV3 workloadToAdd = propagateDeviceWorkloadToGroupAndFeChannels(rdev, this.getName(), frontEndChannels, feChannelsWorkload);
            if (workloadToAdd == null || groupWorkload == null) continue;

            // Changes the default workload in place, so calling this twice with the same devices
            // adds their workload twice.
            groupWorkload.Add(workloadToAdd);
        }
    }

    /* Adds the write hits, write misses and sequential writes of a device, divided equally among the
     front-end channels fechannels, to the RDF workload of each channel in feChannelsWorkload.
     */
    private static void AddRdfImpactToFrontEndChannels(Map<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelsWorkload, Set<AbstractChannel<VMAXComponent>> fechannels,
                                                    RDFMode mode, DoubleSeriesOT writeHits, DoubleSeriesOT writeMisses, DoubleSeriesOT seqWrites, DoubleSeriesOT writeSize,
                                                    int timestampCount)
    {
        // How many front end channels in this channels group?
        int feChannelCount = fechannels.size();
        // An empty channel set adds nothing to any channel.
        if( feChannelCount < 1 ) {
            return;
        }

        // Divide writes equally among the channels
        QuantitySizeSeriesOT writeHitsPerChan = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.DivideZero(writeHits, feChannelCount), writeSize);
        // Each series is divided by the channel count. For example, 30 write hits/s over 3
        // channels gives 10/s per channel at writeSize.
        QuantitySizeSeriesOT writeMissesPerChan = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.DivideZero(writeMisses, feChannelCount), writeSize);
        QuantitySizeSeriesOT seqWritesPerChan = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.DivideZero(seqWrites, feChannelCount), writeSize);

        // Add RDF role to front end channels
        for (AbstractChannel<VMAXComponent> channel : fechannels) {
            RDFWorkloadV3 chanWorkload;

            // Add this contribution to its corresponding front-end channel
            if( !feChannelsWorkload.containsKey( channel ) ) {
                chanWorkload = new RDFWorkloadV3( timestampCount );
                feChannelsWorkload.put( channel, chanWorkload );
            } else {
                chanWorkload = feChannelsWorkload.get( channel );
            }
            chanWorkload.addWriteWorkload(mode, writeHitsPerChan, writeMissesPerChan, seqWritesPerChan);
        }
    }
    
    public final void propagateRdfChannelWorkloads(Set<AbstractChannel<VMAXComponent>> rdfChannels)
    {
        // The share per channel is the inverse of the channel count; with 4 channels it is 0.25.
        // An empty set gives Infinity here, but the loop then adds nothing.
        double InvertNumberOfChan = 1 / (double) rdfChannels.size();
        RDFGroupWorkloadV3 groupWorkload = (getDefaultWorkload() instanceof RDFGroupWorkloadV3) ? (RDFGroupWorkloadV3) getDefaultWorkload() : null;
        if (groupWorkload == null) return;
        // Works on a clone so that scaling does not alter the group's own workload.
        RDFGroupWorkloadV3 workloadToAdd = (RDFGroupWorkloadV3) groupWorkload.Clone();
        workloadToAdd.Multiply(InvertNumberOfChan);

        // For each channel corresponding to this group.
        for (AbstractChannel<VMAXComponent> channel : rdfChannels) {
            // Channels are looked up under the RDF channel role. A channel without a workload for
            // that role is skipped, and its share is added nowhere.
            RDFWorkloadV3 channelWorkload = (RDFWorkloadV3) channel.getWorkloads().get(ChannelRoles.RDF);

            // If this channel doesn't have a workload object for this role
            if (channelWorkload == null) continue;

            // add this workload by incrementing channelWorkload
            channelWorkload.Add(workloadToAdd);
        }
    }
}
