/*
 * Board that gets its emulation setup, fractions, IW conversion and simplified utilization from a
 * lazily built SimplifiedBoardCalculations helper, and adds per-emulation utilization on top of
 * the shared V3 board figures. CalculateUtilizations runs in order: board, channels, emulations,
 * then CMI and SPC adjustments.
 */
package com.emc.performance.epl.model.vmax.vmax3.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.ISimplifiedBoard;
import com.emc.performance.epl.model.vmax.components.boards.SimplifiedBoardCalculations;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class SimplifiedBoardV3 extends AbstractBoardV3 implements ISimplifiedBoard  {

    /**
     * This is created on first getCommonCalculation call and bound to this board.
     */
    private SimplifiedBoardCalculations commonCalculation;

    public SimplifiedBoardV3(BoardFlavor boardType, AbstractVMAXSystem vmaxSystem, String boardName) {
        super(boardType, vmaxSystem, boardName);
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);

        // After the base initialization, each supported emulation's only role is its own type, so
        // its workload is keyed by that type.
        for (Emulation emulation : getSupportedEmulations()) {
            // Set the emulation's role to the emulation type
            emulation.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(emulation.getMyType())),
                    numberOfTimestamps);
        }
    }

    @Override
    public final void AddEmulations(AbstractVMAXSystem system, Map<EplEmulationTypeV3, Double> emulations) {
        this.getCommonCalculation().AddEmulations(system, emulations);
    }

    @Override
    public void calculateEmulationFractions() {
        // This reads the field directly, so it depends on an earlier getCommonCalculation call
        // having created the helper.
        this.commonCalculation.calculateEmulationFractions();
    }

    @Override
    public void convertWorkloadToIW(){
        this.getCommonCalculation().convertWorkloadToIW();
    }

    @Override
    public void CalculateUtilizations() {
        CalculateBoardUtilization();
        CalculateChannelsUtilization();

        for (Emulation emulation : getSupportedEmulations()) {
            assert vmaxSystem.getArrayData() != null;
            // The board utilization is passed in when the influence option is on or the microcode
            // is older than UCode5978_2019Q3; otherwise each emulation computes its utilization
            // alone.
            if (vmaxSystem.getArrayData().getinternalOption_influenceForFoxtail() ||
                    MyArrayData.UCodeVersion_2.getOrder() < UCodeVersion.UCode5978_2019Q3.getOrder()) {
                emulation.CalculateUtilizations(   getMyUtilization(), true);
            } else {
                emulation.CalculateUtilizations(true);
            }
        }
        // Both adjustments come last because they use the board utilization that was just
        // calculated.
        setCmiUtilization();
        updateSpcBoardUtilization();
    }

    @Override
    protected DoubleSeriesOT calculateBoardSimplifiedUtilization() {
        return getCommonCalculation().calculateBoardSimplifiedUtilization();
    }

    @Override
    public SimplifiedBoardCalculations getCommonCalculation(){
        if (this.commonCalculation == null)
            this.commonCalculation = new SimplifiedBoardCalculations(this);
        return this.commonCalculation;
    }

}
