package com.emc.performance.epl.model.vmax.components.datapools;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DataPoolCalculationsTest {

    /**
     * A compressed pool (64 KB tracks of 128 KB) with write-pending counters: each write miss
     * reads one compressed track back, and a 32 KB miss is a quarter of a track, 16 KB compressed.
     */
    @Test
    void compressedPoolWithWritePendingCountersUsesTheCompressedTrack() {
        DataPoolWorkloadV3 pool = new DataPoolWorkloadV3(1);
        pool.set(CounterNames.Vmax.FrontEnd.WriteHit, SeriesOTFactories.getQuantitySizeOTFactory().Create(10, 8, 1));
        pool.set(CounterNames.Vmax.FrontEnd.WriteMiss, SeriesOTFactories.getQuantitySizeOTFactory().Create(3, 32, 1));
        DoubleSeriesOT readFromWrite = SeriesOTFactories.getDoubleOTFactory().Create(1);
        DoubleSeriesOT lru = SeriesOTFactories.getDoubleOTFactory().Create(1);

        DataPoolCalculations.getLruWritesCalculation(true, 64, 128, 8, true).calculate(pool,
                SeriesOTFactories.getDoubleOTFactory().Create(1, 1000.0), 1.0, 1.0, readFromWrite, lru);

        assertEquals(3 * 64, readFromWrite.get(0), 1e-9);
        assertEquals(3 * 16, lru.get(0), 1e-9);
    }
}
