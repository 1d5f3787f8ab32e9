/*
 * Declares the board operations for RDF impact updates, emulation core counts and RDF director
 * throughput, with access to the shared BoardCalculations helper.
 */
package com.emc.performance.epl.model.vmax.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;

import java.util.HashMap;
import java.util.Map;

public interface IBoard
{
    /**
     * BoardCalculations.updateRdfImpact reads a null map as a user workload and skips adding
     * front-end channel RDF work.
     */
    void updateRdfImpact(HashMap<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelWorkloads);

    void setEmulationCountsFromMapping();

    DoubleSeriesOT getRdfDirectorThroughput(int timestampCount);

    BoardCalculations getCommonCalculation();

    /**
     * In BoardCalculations, emulations missing from the map are logged as errors and skipped.
     */
    void setEmulationCoreCount(Map<EmulationType, Double> emulationCoresCount);
}
