/*
 * Declares how a simplified board adds emulations from a system and an
 * emulation-type-to-core-count map, and exposes its SimplifiedBoardCalculations helper.
 */
package com.emc.performance.epl.model.vmax.components.boards;

import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;

import java.util.Map;

public interface ISimplifiedBoard {
    void AddEmulations(AbstractVMAXSystem vmaxSystem, Map<EplEmulationTypeV3, Double> eplEmul);

    SimplifiedBoardCalculations getCommonCalculation();
}
