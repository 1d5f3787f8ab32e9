/*
 * Models a host-facing front-end port tied to an emulation, storing its traffic as a
 * FrontEndChannelWorkloadV3 under the FE role. initializeAllWorkloads installs that workload, and
 * getIops and getThroughput read it, returning null when it is missing. CalculateUtilizations
 * divides its throughput by the limit that getMaxBandwidth picks from the emulation type and link
 * speed. The emulation also supplies the channel's host type and its EPL emulation type.
 */
package com.emc.performance.epl.model.vmax.components.channels;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndChannelWorkloadV3;
import com.emc.performance.epl.utilities.common.base.NotImplementedException;

import java.util.ArrayList;
import java.util.List;

/**
 * A port on the array, implements one of several fiber / iSCSI / FCoE
 * protocols
 */
public class FrontEndChannel extends AbstractChannel<VMAXComponent> implements IChannel, IHostChannel {
    /**
     * The Emulation that has this fe, or null if not configured
     */
    protected Emulation emulation;

    @Override
    public final Emulation getEmulation() {
        return emulation;
    }

    /**
     * FrontEndChannel Constructor
     * 
     * @param emulation FrontEndChannel Emulation instance
     * @param id        Channel Id
     * @param name      Channel name
     * @param arraydata Array data object
     */
    public FrontEndChannel(Emulation emulation, int id, String name, VMAXArrayData arraydata) {
        super(VMAXComponent.FEChannel, id, name, arraydata);
        this.emulation = emulation;
    }

    /**
     * The host types of this channel
     * 
     * @return List of emulation types
     */
    @Override
    public List<EmulationType> myHostEmulations() {
        // Returns an empty list when no emulation is installed, and otherwise a list holding only
        // that emulation's type.
        ArrayList<EmulationType> protocolList = new ArrayList<EmulationType>();

        // Do not add anything if there is no emulation installed
        if (null != emulation) {
            EmulationType emulationType = emulation.getMyType();

            protocolList.add(emulationType);
        }

        return protocolList;
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);

        // Each call replaces any earlier FE workload with a fresh one sized to numberOfTimestamps,
        // after the base workloads are set up.
        FrontEndChannelWorkloadV3 workload = new FrontEndChannelWorkloadV3(numberOfTimestamps);

        if (getWorkloads().containsKey(ChannelRoles.FE)) {
            getWorkloads().replace(ChannelRoles.FE, workload);
        } else {
            getWorkloads().put(ChannelRoles.FE, workload);
        }
    }

    /**
     * Calculate utilization
     */
    @Override
    public void CalculateUtilizations() {
        // The limit is in KB/s. An FA port at speed 16 has 1638400 KB/s, so 819200 KB/s of
        // throughput gives 0.5 before the series maximum is set to 1.0.
        double max = getMaxBandwidth();

        // Unlike getThroughput, this path has no null checks. It needs initializeAllWorkloads to
        // have run and an emulation to be set for getMaxBandwidth.
        FrontEndChannelWorkloadV3 workload = (getWorkloads()
                .get(ChannelRoles.FE) instanceof FrontEndChannelWorkloadV3 ? (FrontEndChannelWorkloadV3) getWorkloads()
                        .get(ChannelRoles.FE)
                        : null);

        DoubleSeriesOT channelUtil = workload.GetThroughput();

        channelUtil.Divide(max);
        channelUtil.SetMaxValue(1.0);

        getMyUtilization().set(InternalCounters.Utilizations.Utilization, channelUtil);

    }

    /**
     * Returns the IOPS series
     * 
     * @return Series
     */
    @Override
    public DoubleSeriesOT getIops() {

        // Returns null, not an empty series, when there is no workload map or when the FE entry is
        // absent or of another type. Callers must handle null.
        if (null == getWorkloads())
            return null;

        FrontEndChannelWorkloadV3 workload = (getWorkloads()
                .get(ChannelRoles.FE) instanceof FrontEndChannelWorkloadV3 ? (FrontEndChannelWorkloadV3) getWorkloads()
                        .get(ChannelRoles.FE)
                        : null);

        if (null == workload)
            return null;

        return workload.GetIops();
    }

    /**
     * Returns the throughput series
     * @return  Series
     */
    @Override
    public DoubleSeriesOT getThroughput()
    {
        if (null == getWorkloads())
            return null;

        FrontEndChannelWorkloadV3 workload = (getWorkloads().get(ChannelRoles.FE) instanceof FrontEndChannelWorkloadV3 ? (FrontEndChannelWorkloadV3) getWorkloads().get(ChannelRoles.FE) : null);

        if (null == workload)
            return null;

        return workload.GetThroughput();
    }

    @Override
    public int getMaxBandwidth() {

        int mbPerSec = 0;

        // bandwidth in MB/s by emulation type and link speed
        int speedLimit = (int) speedlimit;
        // The emulation must be set, since its type drives the switch. Speed is truncated to int
        // before matching, so 16.9 selects the 16 row.
        switch (emulation.getMyType()) {
            case FA:
            case FN:
            case DX:
                // FA, FN and DX share one table. Any speed not listed, including 0, falls back to
                // 1600 MB/s.
                switch (speedLimit) {
                    case 2:
                        mbPerSec = 200;
                        break;
                    case 4:
                        mbPerSec = 350;
                        break;
                    case 8:
                        mbPerSec = 800;
                        break;
                    case 16:
                        mbPerSec = 1600;
                        break;
                    case 25:
                        mbPerSec = 2500;
                        break;
                    case 32:
                        mbPerSec = 3200;
                        break;
                    default:
                        mbPerSec = 1600;
                        break;
                }
                break;
            case SE:
                // SE knows speeds 10 and 25; any other speed uses 600 MB/s.
                switch (speedLimit) {
                    case 10:
                        mbPerSec = 600;
                        break;
                    case 25:
                        mbPerSec = 2500;
                        break;
                    default:
                        mbPerSec = 600;
                        break;
                }
                break;
            case FE:
                // FE uses 1000 MB/s whatever the speed.
                mbPerSec = 1000;
                break;
            case EF:
            case EFLink:
                // EF and EFLink share one table, and unknown speeds default to 1120 MB/s.
                switch (speedLimit) {
                    case 4:
                        mbPerSec = 395;
                        break;
                    case 8:
                        mbPerSec = 560;
                        break;
                    case 16:
                        mbPerSec = 1120;
                        break;
                    case 32:
                        mbPerSec = 2240;
                        break;
                    default:
                        mbPerSec = 1120;
                        break;
                }
                break;
            default:
                // Any emulation type not listed above is rejected with NotImplementedException.
                throw new NotImplementedException();
        }

        // convert from MB/s to KB/s
        return mbPerSec * 1024;
    }

    public EplEmulationTypeV3 getEplEmulationType() {
        Emulation emul = getEmulation();
        if (emul == null) {
            // An unconfigured channel reports None instead of null.
            return EplEmulationTypeV3.None;
        }
        EplEmulationTypeV3 eplEmul = EplInterfaceConverter.convertEmulationToEpl(emul.getMyType());
        return eplEmul;
    }
}
