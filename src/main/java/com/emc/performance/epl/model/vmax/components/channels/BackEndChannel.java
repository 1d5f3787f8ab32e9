/*
 * Models a back-end channel bound to an emulation, keeping its traffic as a
 * BackEndChannelWorkloadV3 under the BE role. initializeAllWorkloads installs that workload, and
 * the throughput and IOPS getters read from it. CalculateUtilizations divides throughput by the
 * model-dependent limit from getMaxBandwidth and stores the result as a utilization series.
 */
package com.emc.performance.epl.model.vmax.components.channels;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndChannelWorkloadV3;

/// <summary>
// / A physical data link connecting the disk Enclosure (DAE) to a back-end disk
// controller (DiskController).
// / </summary>
public class BackEndChannel extends AbstractChannel<VMAXComponent> implements IChannel
{
    // / <summary>
    // / The Emulation that has this BEChannel, or null if not configured
    // / </summary>
    protected Emulation emulation;

    @Override
    public final Emulation getEmulation()
    {
        return emulation;
    }

    // / <summary>
    // / BackEndChannel Constructor
    // / </summary>
    // / <param name="emulation">BackEnd Emulation Instance</param>
    // / <param name="id">Channel Id</param>
    // / <param name="name">Channel Name</param>
    // / <param name="arraydata">Array data object</param>
    public BackEndChannel(Emulation emulation,  int id, String name,
                          VMAXArrayData arraydata)
    {
        super(VMAXComponent.BEChannel, id, name, arraydata);
        this.emulation = emulation;
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps)
    {
        super.initializeAllWorkloads(numberOfTimestamps);

        // Each call builds a fresh workload and puts it under BE, discarding any earlier one.
        // super runs first so the base workloads are in place.
        BackEndChannelWorkloadV3 workload = new BackEndChannelWorkloadV3(numberOfTimestamps);

        if (getWorkloads().containsKey(ChannelRoles.BE)) {
            getWorkloads().replace(ChannelRoles.BE, workload);
        } else {
            getWorkloads().put(ChannelRoles.BE, workload);
        }
    }

    // / <summary>
    // / Calculate utilization
    // / </summary>
    @Override
    public void CalculateUtilizations()
    {
        // With no emulation the channel is unconfigured, so no utilization is set and whatever was
        // stored before is left as is.
        if (null == emulation)
            return;


        double max = getMaxBandwidth();

        // Throughput divided by the KB/s limit gives a fraction: 1258291 KB/s on a 2516582 KB/s
        // link gives 0.5. The series maximum is set to 1.0 before the series is stored as
        // Utilization.
        DoubleSeriesOT channelUtil = getThroughput();
        channelUtil.Divide(max);
        channelUtil.SetMaxValue(1.0);

        getMyUtilization().set(InternalCounters.Utilizations.Utilization, channelUtil);
    }


    /// <summary>
    /// The total throughput
    /// </summary>
    /// <returns></returns>
    @Override
    public DoubleSeriesOT getThroughput()
    {
        // Reads the BE workload installed by initializeAllWorkloads, so that method must have run
        // before this one.
        BackEndChannelWorkloadV3 workload = (getWorkloads().get(ChannelRoles.BE) instanceof BackEndChannelWorkloadV3 ? (BackEndChannelWorkloadV3) getWorkloads().get(ChannelRoles.BE) : null);

        return workload.GetThroughput();
    }

    /// <summary>
    /// Read throughput
    /// </summary>
    /// <returns></returns>
    public DoubleSeriesOT getReadThroughput()
    {
        BackEndChannelWorkloadV3 workload = (getWorkloads().get(ChannelRoles.BE) instanceof BackEndChannelWorkloadV3 ? (BackEndChannelWorkloadV3) getWorkloads().get(ChannelRoles.BE) : null);

        return workload.getReadThroughput();
    }

    @Override
    public int getMaxBandwidth() {

        // The array data is cast to VMAXArrayData, so this channel needs VMAX array data to
        // compute a limit.
        VMAXArrayData vmax3ArrayData = (VMAXArrayData) MyArrayData;
        VMAXModel model = vmax3ArrayData.Model;
        double maxBandwidth = 0.0;
        // MB/s
        if (VMAXModel.hasMoonShadow(model))
        {
            // MoonShadow models get 2457.6 MB/s, doubled to 4915.2 when the speed is exactly 48.
            // BladeDevil models get 3584 MB/s, and any other model keeps 0. MoonShadow is tested
            // first, so it wins when both checks hold.
            maxBandwidth = 2457.6;
            if (speedlimit == 48)
            {
                maxBandwidth = maxBandwidth*2;
            }
        }
        else if (VMAXModel.hasBladeDevil(model))
        {
            maxBandwidth = 3584;
        }

        // Converts MB/s to KB/s and truncates: 2457.6 becomes 2516582, 4915.2 becomes 5033164 and
        // 3584 becomes 3670016.
        return (int)(maxBandwidth *1024);
    }
    /// <summary>
    /// Returns the total IOPS (reads plus writes)
    /// </summary>
    /// <returns></returns>
    @Override
    public DoubleSeriesOT getIops()
    {
        BackEndChannelWorkloadV3 workload = (getWorkloads().get(ChannelRoles.BE) instanceof BackEndChannelWorkloadV3 ? (BackEndChannelWorkloadV3) getWorkloads().get(ChannelRoles.BE) : null);

        // Total IOPS is the sum of the read and write IOPS series of the BE workload.
        DoubleSeriesOT totalIops = DoubleSeriesOT.Add(workload.getReadIops(), workload.getWriteIops());

        return totalIops;
    }
}
