/*
 * Checks, one case at a time, the rules a V4 system applies to the fixture's configuration and
 * counters. These cover how each board's cores are shared among the V3 emulation types, and when a
 * board's configured cores give way to the model's default split. They also cover how read hits
 * reach the CPU on each model, how two engines share one DAE, and how DAE utilization and average
 * response time are derived. Each test edits a fresh fixture configuration or fresh counters
 * before building or processing, so the tests share no state.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.EmulationDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.ISystemV4;
import com.emc.performance.epl.services.DetailedConfigurationV4;
import com.emc.performance.epl.services.SystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3.DN;
import static com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3.EDS;
import static com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3.FA;
import static com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3.IM;
import static com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3.RF;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the detailed V4 model rests on: emulation split and core checks, board throughput paths, V4 system metrics. */
class DetailedV4RulesTest {

    private static AbstractVMAXSystem build(DetailedConfigurationV4 configuration) {
        // The cast throws ClassCastException if the factory returns a type that is not an
        // AbstractVMAXSystem; the tests need that type for getCoresMapping.
        return (AbstractVMAXSystem) SystemFactory.Create(configuration, "any client");
    }

    /**
     * Builds the expected core map for one board, keyed by V3 emulation type, in the form that
     * getCoresMapping returns.
     */
    private static Map<EplEmulationTypeV3, Double> cores(double fa, double rf, double im, double eds, double dn) {
        Map<EplEmulationTypeV3, Double> m = new HashMap<>();
        m.put(FA, fa);
        m.put(RF, rf);
        m.put(IM, im);
        m.put(EDS, eds);
        m.put(DN, dn);
        return m;
    }

    /** OR stands for FA (OSHA) and RF (RDF), EM for IM and EDS; the recorded counters split the cores. */
    @Test
    void orAndEmDirectorsSplitIntoTheirEmulations() {
        AbstractVMAXSystem system = build(DetailedV4Fixture.configuration(EplArrayModelV4.PowerMax8500));
        // Before any workload, the 12 OR cores count as both FA and RF, and the 16 EM cores as
        // both IM and EDS.
        assertEquals(cores(12, 12, 16, 16, 16), system.getCoresMapping().get("1"));

        system.processWorkload(DetailedV4Fixture.counters(), DetailedV4Fixture.options());
        // After processing, OR splits into the 8 OSHA cores and 4 RDF cores recorded, and EM's 16
        // recorded cores all go to EDS, leaving IM at 0.
        assertEquals(cores(8, 4, 0, 16, 16), system.getCoresMapping().get("1"));
        // Busy values of 30% and 10% at the first timestamp become 0.3 and 0.1, and double at the
        // second.
        assertArrayEquals(new double[]{0.3, 0.6}, system.getMetric(SystemMetricV4.OR_OSHA_BUSY), 1e-12);
        assertArrayEquals(new double[]{0.1, 0.2}, system.getMetric(SystemMetricV4.OR_RDF_BUSY), 1e-12);
        assertArrayEquals(new double[]{0.3, 0.6}, system.getMetric(SystemMetricV4.OR_BUSY), 1e-12);
        assertArrayEquals(system.getMetric(SystemMetricV4.OR_OSHA_UTILIZATION), system.getMetric(SystemMetricV4.OR_UTILIZATION));
        assertArrayEquals(system.getMetric(SystemMetricV4.EM_EDS_UTILIZATION), system.getMetric(SystemMetricV4.EM_UTILIZATION));
    }

    /** A board must add up to the model's cores (64 / 72, or one less); otherwise it gets the model's default split. */
    @ParameterizedTest
    @EnumSource(EplArrayModelV4.class)
    void boardWhoseCoresDoNotAddUpGetsTheDefaultSplit(EplArrayModelV4 model) {
        DetailedConfigurationV4 configuration = DetailedV4Fixture.configuration(model);
        int or = model == EplArrayModelV4.PowerMax8500 ? 12 : 8;
        // Index 2 is board 1's DN: 15 cores brings the board to one below the model total (71 or
        // 63), which is still accepted. Index 0 is board 2's OR: two extra cores, counted twice,
        // give 76 or 68, which is not accepted.
        configuration.getBoardEmulations().get("1").get(2).setNumOfCores((short) 15);
        configuration.getBoardEmulations().get("2").get(0).setNumOfCores((short) (or + 2));

        Map<String, Map<EplEmulationTypeV3, Double>> mapping = build(configuration).getCoresMapping();

        assertEquals(cores(or, or, 16, 16, 15), mapping.get("1"));
        // Board 2 gets the model's default split, which is not derived from its own edited counts.
        assertEquals(model == EplArrayModelV4.PowerMax8500 ? cores(16, 11, 16, 28, 16) : cores(13, 9, 16, 25, 16), mapping.get("2"));
    }

    /** Read hits reach the CPU from both boards of the engine on a 2500, from the local board only on an 8500. */
    @ParameterizedTest
    @EnumSource(EplArrayModelV4.class)
    void readHitsReachTheCpuByModel(EplArrayModelV4 model) {
        ISystem system = build(DetailedV4Fixture.configuration(model));
        WorkloadTimeStamps counters = DetailedV4Fixture.counters();
        // 00A2 is board 2's only device, so clearing its read hits leaves board 2 with misses
        // only.
        counters.getData().get(EplKpiCategory.DEV_FRONT_END).getInstances().get("00A2")
                .setValues(EplKpiMetric.dev_front_end_num_random_read_hits, new double[]{0, 0});
        system.processWorkload(counters, DetailedV4Fixture.options());

        // Per board 6000 reads of 16 KB; board 1 hits 4000 of them, board 2 none.
        // 2500: 64000 / 2 (own) + 0 / 2 (other) + 32000 missed, and 0 / 2 + 64000 / 2 + 96000 missed.
        // 8500: 64000 + 32000 missed, and 0 + 96000 missed.
        String[] boards = ((ISystemV4) system).printThroughput().split("\n\n");
        boolean ares = model == EplArrayModelV4.PowerMax2500;
        // The second value doubles the first, as every counter does. On a 2500, board 1 sums 32000
        // + 0 + 32000 = 64000 and board 2 sums 0 + 32000 + 96000 = 128000; on an 8500, each board
        // sums 96000.
        assertTrue(boards[0].contains(ares ? "CpuToPciSwitch [64000.00,128000.00]" : "CpuToPciSwitch [96000.00,192000.00]"), boards[0]);
        assertTrue(boards[1].contains(ares ? "CpuToPciSwitch [128000.00,256000.00]" : "CpuToPciSwitch [96000.00,192000.00]"), boards[1]);
    }

    /** A two-engine 2500 with a single DAE (2:1) runs all back-end traffic through the boards of engine 1. */
    @Test
    void twoEngine2500WithOneDaeRunsBackEndThroughEngineOne() {
        // Indexed by DAE count, 1 or 2; slot 0 stays unused.
        double[][] board1 = new double[3][];
        double[][] board3 = new double[3][];
        for (int daes = 1; daes <= 2; daes++) {
            // Two engines give boards 1 to 4; the configuration and the counters must use the same
            // engine and DAE counts.
            ISystem system = build(DetailedV4Fixture.configuration(EplArrayModelV4.PowerMax2500, 2, daes));
            system.processWorkload(DetailedV4Fixture.counters(2, daes), DetailedV4Fixture.options());
            board1[daes] = system.getMetric("1", BoardMetricV4.DN_PORT_UTILIZATION);
            board3[daes] = system.getMetric("3", BoardMetricV4.DN_PORT_UTILIZATION);
        }
        // With two DAEs, each engine carries its own back-end share, so board 1 and board 3 match.
        assertArrayEquals(board1[2], board3[2]);
        // With one DAE, board 1 carries twice its two-DAE load, since all back-end traffic goes
        // through engine 1.
        assertArrayEquals(new double[]{2 * board1[2][0], 2 * board1[2][1]}, board1[1], 1e-12);
        assertArrayEquals(new double[]{0, 0}, board3[1]);
    }

    /** A DAE is as busy as its busier direction against 32 GB/s, at most 1; the system reports the busiest DAE. */
    @Test
    void daeUtilizationIsTheBusiestDae() {
        ISystem system = build(DetailedV4Fixture.configuration(EplArrayModelV4.PowerMax8500, 1, 2));
        WorkloadTimeStamps counters = DetailedV4Fixture.counters(1, 2);
        // DAE-2 now writes 20,000,000 KB and then 40,000,000; DAE-1 keeps its 2,000,000 KB of
        // reads and 1,000,000 KB of writes.
        counters.getData().get(EplKpiCategory.DAE).getInstances().get("DAE-2")
                .setValues(EplKpiMetric.dae_writeCountKB, new double[]{20_000_000, 40_000_000});
        system.processWorkload(counters, DetailedV4Fixture.options());

        // 32 GB/s is 33,554,432 KB/s. DAE-2's writes give 20,000,000 / 33,554,432 ≈ 0.596, then
        // about 1.19, capped at 1.0. DAE-1, at about 0.06, is never the busiest.
        assertArrayEquals(new double[]{20_000_000 / 33_554_432.0, 1.0}, system.getMetric(SystemMetricV4.DAE_UTILIZATION), 1e-12);
    }

    /** Response time is the front-end time over the IOs of all OR (OSHA) and FICON directors. */
    @Test
    void averageResponseTimeWeighsEveryFrontEndDirectorByItsIos() {
        DetailedConfigurationV4 configuration = DetailedV4Fixture.configuration(EplArrayModelV4.PowerMax8500);
        // The list is copied because the fixture's list is fixed-size.
        List<EmulationDataV4> board1 = new ArrayList<>(configuration.getBoardEmulations().get("1"));
        // Adds a four-core EF emulation to board 1; its counters go under EF_DIR.
        board1.add(DetailedV4Fixture.emulation("EF-1D", EplEmulationTypeV4.EF, 4));
        configuration.getBoardEmulations().put("1", board1);
        WorkloadTimeStamps counters = DetailedV4Fixture.counters();
        DetailedV4Fixture.put(counters.getData(), EplKpiCategory.EF_DIR, "EF-1D", EplKpiMetric.dir_busy_nu_of_cpu_cores, 4,
                EplKpiMetric.ef_dir_totalReadCount, 1000, EplKpiMetric.ef_dir_totalReadTime, 5000);
        ISystem system = build(configuration);
        system.processWorkload(counters, DetailedV4Fixture.options());

        // (2 x (1200 + 1600) + 5000) / (2 x (6000 + 4000) + 1000), the same when asked again
        double[] expected = {10600.0 / 21000, 10600.0 / 21000};
        assertArrayEquals(expected, system.getMetric(SystemMetricV4.AVERAGE_RESPONSE_TIME), 1e-12);
        // Asking a second time must return the same values.
        assertArrayEquals(expected, system.getMetric(SystemMetricV4.AVERAGE_RESPONSE_TIME), 1e-12);
    }
}
