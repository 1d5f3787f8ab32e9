/*
 * Models a front-end port whose name carries its protocol in the third colon-separated field. The
 * constructor turns that field into a host protocol, or, if it gives none, into an RDF protocol.
 * Workload setup gives each channel both a front-end (FE) and an RDF workload, and getIops and
 * getThroughput add the two whenever both exist. CalculateUtilizations divides the combined
 * throughput by the bandwidth that getMaxBandwidth derives from the speed limit, and caps the
 * ratio at 1. Host emulations and further host protocols can be set later through
 * setHostEmulations and addProtocol.
 */
package com.emc.performance.epl.model.vmax.vmax4.channels;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.vmax.definitions.EplHostProtocol;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfProtocol;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.IChannel;
import com.emc.performance.epl.model.vmax.components.channels.IHostChannel;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;

import java.util.ArrayList;
import java.util.List;

public class ORChannel extends AbstractChannel<VMAXComponent> implements IChannel, IHostChannel {
    /**
     * Replaced as a whole by setHostEmulations; myHostEmulations returns this same list.
     */
    private List<EmulationType> hostEmulations;
    /**
     * Holds distinct, non-null protocols: at most one comes from the name at construction, and
     * more can be added through addProtocol.
     */
    private final List<EplHostProtocol> hostProtocols;
    /**
     * Set only when the name yields no host protocol; it stays null if the name matches neither
     * kind.
     */
    private EplRdfProtocol rdfProtocol;

    public ORChannel(List<EmulationType> hostEmulations, int id, String name, VMAXArrayData arraydata) {
        super(VMAXComponent.FEChannel, id, name, arraydata);
        this.hostEmulations = hostEmulations;
        this.hostProtocols = new ArrayList<>();
        // The host protocol takes precedence: the RDF lookup runs only when the name gives no host
        // protocol, so a new channel never gets both.
        EplHostProtocol eplHostProtocol = getChannelHostProtocol(name);
        if (eplHostProtocol != null){
            this.hostProtocols.add(eplHostProtocol);
        } else {
            this.rdfProtocol = getChannelRdfProtocol(name);
        }

    }

    private EplRdfProtocol getChannelRdfProtocol(String channelName) {
        String protocolString = ORChannel.getProtocol(channelName);
        // For example "x:y:RDF_GIGE" gives GIGE, while a name with fewer than three fields yields
        // "NA" and therefore null.
        switch (protocolString) {
            case "RDF_FC":
                return EplRdfProtocol.FIBER;
            case "RDF_GIGE":
                return EplRdfProtocol.GIGE;
            case "NA":
            default:
                return null;
        }
    }

    @Override
    public List<EmulationType> myHostEmulations() {

        return this.hostEmulations;
    }

    @Override
    public final Emulation getEmulation() {
        // No single emulation backs this channel, so this always returns null; because the method
        // is final, subclasses cannot change that.
        return null;
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);
        FrontEndChannelWorkloadV3 feWrkload = new FrontEndChannelWorkloadV3(numberOfTimestamps);
        // Any workload the parent set up under FE or RDF is swapped for a fresh V3 workload sized
        // to the same number of timestamps.
        if (this.getWorkloads().containsKey(ChannelRoles.FE)) {
            this.getWorkloads().replace(ChannelRoles.FE, feWrkload);
        } else {
            this.getWorkloads().put(ChannelRoles.FE, feWrkload);
        }

        RDFWorkloadV3 rdfWorkload = new RDFWorkloadV3(numberOfTimestamps);
        if (this.getWorkloads().containsKey(ChannelRoles.RDF)) {
            this.getWorkloads().replace(ChannelRoles.RDF, rdfWorkload);
        } else {
            this.getWorkloads().put(ChannelRoles.RDF, rdfWorkload);
        }

    }

    /**
     * Calculate throughput/bandwidth utilization.
     */
    @Override
    public void CalculateUtilizations() {

        // Calculate utilization
        double max = getMaxBandwidth();
        // Divide and SetMaxValue act on channelUtil itself; for example throughput 409600 over a
        // maximum of 819200 gives 0.5, and any ratio above 1.0 is held at 1.0.
        DoubleSeriesOT channelUtil = getThroughput();
        channelUtil.Divide(max);
        channelUtil.SetMaxValue(1.0);
        getMyUtilization().set(InternalCounters.Utilizations.Utilization, channelUtil);
    }

    @Override
    public DoubleSeriesOT getIops() {
        // Without a workload map there is nothing to sum, so null is returned.
        if (this.getWorkloads() == null) {
            return null;
        }
        FrontEndChannelWorkloadV3 workloadFe = (FrontEndChannelWorkloadV3) this.getWorkloads().get(ChannelRoles.FE);
        RDFWorkloadV3 workloadRdf = (RDFWorkloadV3) this.getWorkloads().get(ChannelRoles.RDF);
        DoubleSeriesOT iops = null;

        // FE IOPS come first, with the RDF total IOs added onto that series; RDF alone is used
        // only when there is no FE workload, and the result is null when neither exists.
        if (workloadFe != null) { // FrontEnd channel
            iops = workloadFe.GetIops();
            if (workloadRdf != null) {
                iops.Add(workloadRdf.TotalIOs());
            }
        } else if (workloadRdf != null) { // Rdf protocol
            iops = workloadRdf.TotalIOs();
        }

        return iops;
    }

    @Override
    public DoubleSeriesOT getThroughput() {
        if (this.getWorkloads() == null) {

            return null;
        }
        FrontEndChannelWorkloadV3 workloadFe = (FrontEndChannelWorkloadV3) this.getWorkloads().get(ChannelRoles.FE);
        RDFWorkloadV3 workloadRdf = (RDFWorkloadV3) this.getWorkloads().get(ChannelRoles.RDF);
        DoubleSeriesOT tp = null;

        // Combines the workloads the same way as getIops: FE throughput plus RDF throughput, or
        // RDF alone, or null when neither is present.
        if (workloadFe != null) {  // FrontEnd channel

            tp = workloadFe.GetThroughput();
            if (workloadRdf != null) {
                tp.Add(workloadRdf.GetThroughput());
            }
        } else if (workloadRdf != null) { // Rdf protocol
            tp = workloadRdf.GetThroughput();
        }

        return tp;
    }

    @Override
    public int getMaxBandwidth() {

        int mbPerSec = 0;
        // The cast drops any fraction, so 8.5 is treated as 8; only the values 2, 4, 8, 16, 25 and
        // 32 have their own case.
        int speedLimit = (int) this.speedlimit;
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
            //for 25/32 gbps use MB/s number accordingly
            case 25:
                mbPerSec = 2500;
                break;
            case 32:
                mbPerSec = 3200;
                break;
            default:
                //unknown speed values default to 1600 MB/s
                mbPerSec = 1600;
                break;
        }
        // The MB/s figure is scaled by 1024: speed 8 gives 800 * 1024 = 819200, and an unmatched
        // speed such as 10 gives 1600 * 1024 = 1638400.
        return mbPerSec * 1024;
    }

    public static EplHostProtocol getChannelHostProtocol(String channelName) {
        String protocolString = ORChannel.getProtocol(channelName);
        // Maps the third field of the name to a host protocol, for example "x:y:SCSI_FC" to FCOE;
        // RDF tokens, "NA" and unknown tokens give null, which sends the constructor on to the RDF
        // lookup.
        switch (protocolString) {
            case "NVME_TCP":
                return EplHostProtocol.FNOE;
            case "SCSI_FC":
                return EplHostProtocol.FCOE;
            case "ISCSI":
                return EplHostProtocol.ISCSI;
            case "NVME_FC":
                return EplHostProtocol.NVME;
            case "FICON":
                return EplHostProtocol.FICON;
            case "NA":
            default:
                return null;
        }
    }

    private static String getProtocol(String channelName) {
        String[] channelTokens = channelName.split(":");
        // A name with fewer than three fields carries no protocol; it is reported as "NA" so that
        // both protocol switches return null.
        if (channelTokens.length < 3) {
            return "NA";
        }

        return channelTokens[2];
    }

    public static String getChannelName(String instanceName) {
        String[] channelTokens = instanceName.split(":");
        // Keeps only the first two fields, so "a:b:ISCSI" becomes "a:b"; an input with no colon
        // has no second token, and the index then throws.
        return String.format("%s:%s", channelTokens[0], channelTokens[1]);
    }

    public void addProtocol(EplHostProtocol protocol) {
        // Null and already-present protocols are ignored, so the list never holds duplicates.
        if (protocol == null || this.hostProtocols.contains(protocol)) {
            return;
        }

        this.hostProtocols.add(protocol);
    }

    public void setHostEmulations(ArrayList<EmulationType> hostEmulations) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // through myHostEmulations.
        this.hostEmulations = hostEmulations;
    }
}
