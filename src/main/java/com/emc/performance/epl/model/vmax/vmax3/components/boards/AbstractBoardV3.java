/*
 * Computes V3 board utilization from throughput. calculateEplUtilization finds the board's dual
 * memory partner through the system and sums CMI or fabric throughput, adding encryption
 * throughput when it applies. It divides that sum by the PCI or port limit, takes the higher of
 * this and the disk-model utilization, and stores the result under Utilization.
 * updateSpcBoardUtilization runs after that value exists, because it reads it back and may raise
 * it with back-end SPC utilization. The back-end and PCI limits depend on the array model and the
 * encryption flag.
 */
package com.emc.performance.epl.model.vmax.vmax3.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.VMAXDiskFactory;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.IHostChannel;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.utilization.Utilization;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndWorkloadVs;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3SystemConstants;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.TierTechnology;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class AbstractBoardV3 extends AbstractBoard {

    public AbstractBoardV3(BoardFlavor boardType, AbstractVMAXSystem vmaxSystem, String boardName)
    {
        super(boardType, vmaxSystem , boardName );

    }

    @Override
    protected DWorkload getEmulationFEWorkload(Emulation emulation, EmulationType emulationType) {
        // Returns the emulation's workload for this type only when it is a
        // FrontEndEmulationWorkloadV3, and null otherwise.
        return (FrontEndEmulationWorkloadV3) ((emulation.getWorkloads().get(emulationType) instanceof FrontEndEmulationWorkloadV3) ?
                emulation.getWorkloads().get(emulationType) : null);
    }

    @Override
    protected void versionSpecificWorkloadInitialization(int numberOfTimestamps){

    }

    @Override
    protected DoubleSeriesOT versionSpecificMetric(IBoardMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function){
        // Only the utilization metric is handled here; every other metric returns null.
        if(metric.equals(BoardMetricV3.UTILIZATION)) {
            Utilization utilization = getMyUtilization();
            return utilization.get(InternalCounters.Utilizations.Utilization);
        }
        return null;
    }

    @Override
    protected void calculateBeChannelsUtilization() {
        // Each back-end channel computes its own utilization, so the board adds nothing to the
        // channel figures.
        for (AbstractChannel<VMAXComponent> channel : getBeChannels()) {
            channel.CalculateUtilizations();
        }
    }

    @Override
    protected Map<InternalCounters.Utilizations, DoubleSeriesOT> calculateEplUtilization() {

        Map<InternalCounters .Utilizations, DoubleSeriesOT> eplUtilization = new HashMap<>();
        // Any NullPointerException in this block is logged and leaves the map empty, so callers
        // must handle a result with no Utilization entry.
        try {
            FrontEndWorkloadVs fewl = (FrontEndWorkloadVs) getWorkloads().get(BoardRoles.FrontEnd);
            assert vmaxSystem.getArrayData() != null;
            boolean hasEncryption = vmaxSystem.getArrayData().HasEncryption();
            // The board name must parse as an integer, because it is the key for the dual memory
            // lookup; a non-numeric name throws NumberFormatException, which the catch does not
            // handle.
            Integer myBoardId = Integer.parseInt(this.getName());
            Integer dualMemoryBoardId = vmaxSystem.getDualMemoryBoard(myBoardId);
            AbstractBoard dualMemoryBoard = vmaxSystem.FindBoard(dualMemoryBoardId.toString());
            DoubleSeriesOT boardUtil;
            DoubleSeriesOT bandwidth;

            // CMI systems measure CMI throughput against the PCI limit; other systems measure
            // fabric throughput against the port limit.
            if (this.isCmiSystem()) {
                DoubleSeriesOT cmiThroughput = calculateCmiThroughput(fewl.getNumberOfTimestamps(), dualMemoryBoard);

                if (encryptionDoneInBoard() && hasEncryption) {
                    bandwidth = calculateEncryptionThroughput();
                    cmiThroughput.Add(bandwidth);
                }

                boardUtil = cmiThroughput;
                // CMI systems are limited by the PCI throughput
                double maxThroughputInMbPerSec = getMaxPciThroughputInMBytesPerSec();
                // The MB/s limit is multiplied by 1024 before dividing; for example, a 10 MB/s
                // limit becomes a divisor of 10240.
                boardUtil.Divide(maxThroughputInMbPerSec * 1024);
            } else {
                DoubleSeriesOT fabricThroughput = calculateFabricThroughput(fewl.getNumberOfTimestamps(), dualMemoryBoard);

                if (encryptionDoneInBoard() && hasEncryption) {
                    bandwidth = calculateEncryptionThroughput();
                    fabricThroughput.Add(bandwidth);
                }

                boardUtil = fabricThroughput;
                // This works like the CMI branch, but the limit is the port throughput, so a 20
                // MB/s port gives a divisor of 20480.
                boardUtil.Divide(this.getPortThroughputInMbPerSec() * 1024);

            }


            // When EPL 9.0 numbers are being simulated, the disk-model utilization is skipped and
            // only the throughput ratio is used.
            if(!this.isSimulateEpl_9_0_numbers()) {
                DoubleSeriesOT boardUtilizationByDiskModel = this.getBoardUtilizationByDiskModel();

                // take the higher of the two utilizations
                if (boardUtilizationByDiskModel != null) {
                    boardUtil = DoubleSeriesOT.Max(boardUtil, boardUtilizationByDiskModel);
                }
            }
            // The upper bound of 1 is applied after the max, so neither source can report above
            // full utilization.
            boardUtil.SetMaxValue(1);
            eplUtilization.put(InternalCounters.Utilizations.Utilization, boardUtil);
        }catch (NullPointerException e){
            LoggerManager.getLogger().error("The system has no boards! probably a unit test");
        }
        return eplUtilization;
    }

    @Override
    protected double getBackendThroughputLimit(String diskModel) {
        // Models with neither feature keep the initial 0.
        double throughputLimit = 0;
        ArrayData arrayData = MyArrayData;
        VMAXModel model = arrayData.Model;

        if(VMAXModel.hasMoonShadow(model))
        {
            throughputLimit = 6.0;
        }
        else
        {
            if(VMAXModel.hasBladeDevil(model))
            {
                // SCM-tier disks get the SCM SLIC limit; every other tier gets the general SLIC
                // limit.
                throughputLimit = TierTechnology.SCM == VMAXDiskFactory.GetTier(diskModel) ? VMAX3SystemConstants.ScmSlicLimit : VMAX3SystemConstants.SlicLimit;
            }
        }

        // The limit is scaled by 1024 twice; for example, 6.0 becomes 6291456.
        return throughputLimit * 1024 * 1024;
    }

    @Override
    public double getMaxPciThroughputInMBytesPerSec() {
        // The DARE constant is chosen only when encryption is on and the model is at least as new
        // as POWERMAX_2000; otherwise the plain PCI limit applies.
        return ((VMAXArrayData) MyArrayData).HasEncryption() && MyArrayData.Model.coevalOrNewerThan(VMAXModel.POWERMAX_2000) ?
                VMAX3SystemConstants.MaxPCIThroughputWithDare : VMAX3SystemConstants.MaxPCIThroughput;
    }

    @Override
    protected List<EmulationType> getRdfEmulationTypes(IHostChannel hostChannel) {
        return hostChannel.myHostEmulations();
    }

    /**
     * This must run after the board's Utilization series has been set, since it reads that series
     * and writes back the element-wise max of it and the SPC value.
     */
    protected void updateSpcBoardUtilization() {
        if (hasMoonShadow()) {
            DoubleSeriesOT spcUtilization = calculateSpcUtilization();
            DoubleSeriesOT boardUtil = getMyUtilization().get(InternalCounters.Utilizations.Utilization);
            boardUtil = DoubleSeriesOT.Max(boardUtil, spcUtilization);
            getMyUtilization().set(InternalCounters.Utilizations.Utilization, boardUtil);
        }
    }

    private DoubleSeriesOT calculateSpcUtilization() {
        BackEndWorkloadVs boardBEWorkload = (BackEndWorkloadVs) getWorkloads().get(BoardRoles.BackEnd);
        DoubleSeriesOT throughput = boardBEWorkload .GetThroughput();
        // Throughput equal to the divisor gives 1.0, and half of it gives 0.5; larger values are
        // clipped by the next line.
        DoubleSeriesOT spcUtilization = DoubleSeriesOT.Divide(throughput, 14260633.6);
        spcUtilization.SetMaxValue(1);
        return spcUtilization;
    }

    @Override
    protected void versionSpecificAdjustments(FrontEndWorkloadVs frontEndWorkloads, BackEndWorkloadVs backEndWorkloadVs) {
    }
}
