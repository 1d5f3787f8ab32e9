/*
 * Models a replication channel tied to an emulation, storing its traffic as an RDFWorkloadV3 under
 * the RDF role. initializeAllWorkloads installs that workload, and getIops and getThroughput read
 * it, returning null when it is missing. CalculateUtilizations divides its throughput by the limit
 * getMaxBandwidth derives from the emulation type and link speed.
 */
package com.emc.performance.epl.model.vmax.components.channels;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;

import java.util.ArrayList;
import java.util.List;

public class RDFChannel extends AbstractChannel<VMAXComponent> implements
        IChannel, IHostChannel {

    /** The Emulation that has this channel, or null if not configured */
    protected Emulation emulation;

    public RDFChannel(Emulation emulation, int id, String name,
                      VMAXArrayData arraydata) {
        super(VMAXComponent.RdfChannel, id, name, arraydata);
        this.emulation = emulation;
    }

    /** The host types of this channel */
    @Override
    public List<EmulationType> myHostEmulations() {
        // Empty when no emulation is installed, and otherwise holding only that emulation's type.
        ArrayList<EmulationType> protocolList = new ArrayList<EmulationType>();

        // do not add anything if the emulation isn't installed
        if (null != emulation) {
            EmulationType emulationType = emulation.getMyType();


            protocolList.add(emulationType);

        }

        return protocolList;
    }

    @Override
    public final Emulation getEmulation() {
        return emulation;
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);

        // Replaces any earlier RDF workload with a fresh one, after the base workloads exist.
        RDFWorkloadV3 workload = new RDFWorkloadV3(numberOfTimestamps);

        if (getWorkloads().containsKey(ChannelRoles.RDF)) {
            getWorkloads().replace(ChannelRoles.RDF, workload);
        } else {
            getWorkloads().put(ChannelRoles.RDF, workload);
        }
    }

    /** Calculate utilization */
    @Override
    public void CalculateUtilizations() {
        // Needs the RDF workload and an emulation. An RF channel at speed 16 has 768000 KB/s, so
        // 384000 KB/s of throughput gives 0.5 before the series maximum is set to 1.0.
        double max = getMaxBandwidth();

        RDFWorkloadV3 workload = (getWorkloads().get(ChannelRoles.RDF) instanceof RDFWorkloadV3 ? (RDFWorkloadV3) getWorkloads().get(
                ChannelRoles.RDF) : null);

        DoubleSeriesOT channelUtil = workload.GetThroughput();

        channelUtil.Divide(max);
        channelUtil.SetMaxValue(1.0);


        getMyUtilization().set(InternalCounters.Utilizations.Utilization, channelUtil);
    }

    /** Returns the total IOs series */
    @Override
    public DoubleSeriesOT getIops() {

        RDFWorkloadV3 workload = (getWorkloads().get(ChannelRoles.RDF) instanceof RDFWorkloadV3 ? (RDFWorkloadV3) getWorkloads().get(
                ChannelRoles.RDF) : null);

        // Reports the RDF workload's TotalIOs series, or null if that workload is absent or of
        // another type.
        return (null == workload) ? null : workload.TotalIOs();
    }

    /** Returns the throughput series
     * @return Series*/
    @Override
    public DoubleSeriesOT getThroughput() {

        RDFWorkloadV3 workload = (getWorkloads().get(ChannelRoles.RDF) instanceof RDFWorkloadV3 ? (RDFWorkloadV3) getWorkloads().get(
                ChannelRoles.RDF) : null);

        return (null == workload) ? null : workload.GetThroughput();
    }

    @Override
    public int getMaxBandwidth() {

        // Emulation types other than RE and RF leave the limit at 0 KB/s. The emulation must be
        // set, since its type drives the switch.
        int mbPerSec = 0;

        // bandwidth in MB/s by emulation type and link speed
        switch (emulation.getMyType()) {
            case RE:

                // RE truncates speed to int: 10 gives 240 MB/s, 25 gives 600, and any other value
                // gives 95.
                int speedLimit = (int) speedlimit;

                switch (speedLimit) {
                    case 10:
                        mbPerSec = 240;
                        break;
                    case 25:
                        mbPerSec = 600;
                        break;
                    default:
                        mbPerSec = 95;
                        break;
                }

                break;

            case RF:

                // RF: speeds 4 and 8 both give 250 MB/s, and 16 and any unlisted speed give 750.
                // Speed 8 therefore returns 256000 KB/s.
                switch ((int) speedlimit) {
                    case 2:
                        mbPerSec = 180;
                        break;
                    case 4:
                        mbPerSec = 250;
                        break;
                    case 8:
                        mbPerSec = 250;
                        break;
                    case 16:
                        mbPerSec = 750;
                        break;
                    case 25:
                        mbPerSec = 1100;
                        break;
                    case 32:
                        mbPerSec = 1500;
                        break;
                    default:
                        mbPerSec = 750;
                        break;
                }

            // RF reaches here without a break, but default only breaks, so the RF value is kept.
            default:
                break;
        }

        // convert from MB/s to KB/s
        return mbPerSec * 1024;
    }
}
