/*
 * Runs board-level calculations on the board passed in, which must be an AbstractBoard because the
 * constructor casts it. AddEmulations fills the board with emulations and their configured core
 * counts. calculateEmulationFractions derives a workload fraction for each emulation from the
 * board's core mapping. convertWorkloadToIW converts the workload of each supported emulation.
 * calculateBoardSimplifiedUtilization divides the combined front-end and back-end throughput by
 * the board's PCI limit. Every method reads or writes the same board through abstractBoard.
 */
package com.emc.performance.epl.model.vmax.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.management.VMAXComponentFactory;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.workload.EmulationWorkloadConversionOptions;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndWorkloadVs;

import java.util.ArrayList;
import java.util.Map;

public class SimplifiedBoardCalculations {
    private final AbstractBoard abstractBoard;

    public SimplifiedBoardCalculations(ISimplifiedBoard simplifiedBoard) {
        // A board that is not an AbstractBoard fails here with a ClassCastException, not at a
        // later call.
        this.abstractBoard = (AbstractBoard) simplifiedBoard;
    }

    public final void AddEmulations(AbstractVMAXSystem system, Map<EplEmulationTypeV3, Double> emulations) {
        for (EplEmulationTypeV3 emulationType : emulations.keySet()) {
            double coreCount = emulations.get(emulationType);

            // When EF is present without EFLink, an EFLink emulation with 0.0 cores is added
            // before EF itself, so EF always gets an EFLink entry beside it. That entry uses the
            // model EmulationType directly rather than a converted V3 type.
            if (emulationType == EplEmulationTypeV3.EF && !emulations.containsKey(EplEmulationTypeV3.EFLink)) {
                // Add EFLink as un-configured if EF is configured but not EFLink
                Emulation emulation = VMAXComponentFactory.CreateEmulation(
                        system,
                        EmulationType.EFLink,
                        EmulationType.EFLink.toString());
                emulation.SetConfiguredNumOfCores(0.0);
                abstractBoard.AddEmulationIfAbsent(emulation);
            }

            // Each map entry becomes an emulation named by its enum text, with its type mapped to
            // the model enum. AddEmulationIfAbsent decides whether it joins the board.
            Emulation emulation = VMAXComponentFactory.CreateEmulation(
                    system,
                    EplInterfaceConverter.convertV3EmulationTypeToModel(emulationType),
                    emulationType.toString());

            emulation.SetConfiguredNumOfCores(coreCount);
            abstractBoard.AddEmulationIfAbsent(emulation);
        }
    }

    public void calculateEmulationFractions() {
        Map<EplEmulationTypeV3,Double> coreMapping = abstractBoard.getCoresMappingFromEmulations();
        for (EplEmulationTypeV3 eplEmulType : coreMapping.keySet()) {
            EmulationType emulType = EplInterfaceConverter.convertEmulationTypeToModelNoLite(eplEmulType);
            // The fraction is the reciprocal of the core count: 4 cores gives 0.25, and a count of
            // 0.0 gives positive infinity under double division. Types that
            // convertEmulationTypeToModelNoLite maps to the same model type overwrite each other,
            // since Map.put keeps the last value.
            abstractBoard.emulationWorkloadFractions.put(emulType, 1.0 / coreMapping.get(eplEmulType));
        }
    }

    public void convertWorkloadToIW() {
        EmulationWorkloadConversionOptions options = new EmulationWorkloadConversionOptions();
        ArrayList<EmulationType> supportedEmulationTypes = abstractBoard.getSupportedEmulationTypes();
        // The board counts as MF-only when it supports none of FA, FN, FE or SE. That one flag
        // sits in a single options object handed to every emulation below.
        options.isBoardMFOnly = !supportedEmulationTypes.contains(EmulationType.FA)
                && !supportedEmulationTypes.contains(EmulationType.FN)
                && !supportedEmulationTypes.contains(EmulationType.FE)
                && !supportedEmulationTypes.contains(EmulationType.SE);

        for (Emulation emulation : abstractBoard.getSupportedEmulations()) {
            emulation.ConvertWorkloadToIW(options);
        }
    }

    public DoubleSeriesOT calculateBoardSimplifiedUtilization() {
        FrontEndWorkloadVs fewl = (FrontEndWorkloadVs)abstractBoard.getWorkloads().get(BoardRoles.FrontEnd);
        BackEndWorkloadVs bewl = (BackEndWorkloadVs)abstractBoard.getWorkloads().get(BoardRoles.BackEnd);
        // Board utilization starts from the front-end throughput series, and the back-end series
        // is added into it.
        DoubleSeriesOT boardUtil = fewl.GetThroughput();
        boardUtil.Add(bewl.GetThroughput());

        // Calculate maxTP
        double maxTP = abstractBoard.getMaxPciThroughputInMBytesPerSec();

        // maxTP is in MB/s, so multiplying by 1024 gives the KB/s scale the channel limits use.
        // For example, 300000 + 200000 over 1000 MB/s gives 500000 / 1024000 ≈ 0.49. The series
        // maximum is then set to 1.0.
        boardUtil.Divide(maxTP * 1024.0);
        boardUtil.SetMaxValue(1.0);

        return boardUtil;
    }
}
