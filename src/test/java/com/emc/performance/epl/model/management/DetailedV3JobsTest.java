/*
 * Tests jobs run on a detailed V3 system built by the fixture: reading metrics through every
 * getMetric overload, sizing a large device, answers to harmless mistakes, extracting workloads
 * and replaying them on a simplified system or a growth executor, and how changes between
 * processing runs show. Every processing call here takes the options from all(), with every option
 * switched on. The helper count sums the counts of one IO type over all applications of a
 * workload, and readMisses builds a one-application read-miss workload on Pool1 for a named
 * storage group. The SystemFactory calls depend on the client the factory keeps from its first
 * call.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.system.ICoreData;
import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricHelper;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricParams;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricName;
import com.emc.performance.epl.interfaces.vmax.configuration.SrpData;
import com.emc.performance.epl.interfaces.vmax.configuration.ThinDeviceData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.services.ApplicationWorkload;
import com.emc.performance.epl.services.DetailedConfigurationV3;
import com.emc.performance.epl.services.SystemFactory;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.WorkloadComponent;
import com.emc.performance.epl.services.WorkloadHelper;
import com.emc.performance.epl.services.growthfactor.DetailedGrowthExecutor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DetailedV3JobsTest {

    /**
     * Returns a new options object on each call, so no test can change the options of another.
     */
    private static ProcessOptions all() {
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        return options;
    }

    /** Every getMetric overload reads utilizations that follow the counters per timestamp. */
    @ParameterizedTest
    @EnumSource(value = EplArrayModelV3.class, names = {"VMAX_250F", "POWERMAX_2000", "POWERMAX_8000"})
    void detailedSystemTurnsRecordedCountersIntoUtilizations(EplArrayModelV3 model) {
        // The three parameterized models run the same checks, so the counters must give rising
        // utilizations on VMAX and PowerMax alike.
        VMAXSystem vmax = DetailedV3Fixture.build(DetailedV3Fixture.configuration(model));
        vmax.processWorkload(DetailedV3Fixture.counters(100, 50), all());
        // The checks below go through the ISystem interface, so each overload is reached as
        // callers see it.
        ISystem system = vmax;
        // PowerMax builders mark the system as using NVMe disks.
        assertEquals(model != EplArrayModelV3.VMAX_250F, vmax.isNvme());

        // Each of these six board metrics must be positive and larger at the second timestamp,
        // which carries three times the traffic.
        for (BoardMetricV3 metric : List.of(BoardMetricV3.UTILIZATION, BoardMetricV3.FA_UTILIZATION, BoardMetricV3.DS_UTILIZATION,
                BoardMetricV3.EDS_UTILIZATION, BoardMetricV3.DS_PORT_UTILIZATION, BoardMetricV3.DISK_UTILIZATION)) {
            double[] board = system.getMetric("1", metric);
            assertTrue(board[1] > board[0] && board[0] > 0, metric.toString());
            // The indexed overload returns one timestamp and must match element 1 of the full
            // array exactly.
            assertEquals(board[1], system.getMetric(1, "1", metric));
        }
        // Port utilization is throughput over port speed: three times the traffic, three times the value.
        double[] port = system.getMetric(Results.ResultCategory.PORT, "FA-1D:4", Results.ResultType.Utilization);
        assertEquals(3 * port[0], port[1], 1e-12);
        // Board 1's FA port figure is the same array as port FA-1D:4, so that board has this one
        // FA port.
        assertArrayEquals(port, system.getMetric("1", BoardMetricV3.FA_PORT_UTILIZATION));
        double[] fa = system.getMetric(SystemMetricV3.FA_UTILIZATION);
        // The system FA figure equals emulation FA-2D, and its first value equals FA-1D, so both
        // FA emulations carry the same load.
        assertArrayEquals(fa, system.getMetric(Results.ResultCategory.EMULATION, "FA-2D", Results.ResultType.Utilization));
        assertEquals(fa[0], system.getMetric(0, Results.ResultCategory.EMULATION, "FA-1D", Results.ResultType.Utilization));
        assertEquals(fa[1], system.getMetric(1, SystemMetricV3.FA_UTILIZATION));
        assertArrayEquals(fa, system.getMetric(GetMetricParams.System().Directors(EplEmulationTypeV3.FA, MetricName.Utilization)));
        // Board-scoped GetMetricParams at timestamp 0 returns the board 2 director value, which
        // equals the system value.
        assertEquals(fa[0], system.getMetric(0, GetMetricParams.Board(2).Directors(EplEmulationTypeV3.FA, MetricName.Utilization)));
        // Reads and writes of the busiest FA port, as recorded on its device.
        assertArrayEquals(new double[] {150, 450}, system.getMetric(GetMetricParams.System().Ports(EplEmulationTypeV3.FA, MetricName.IOps)));
        // DG0 is the only disk group, so its utilization is the same array as the system's disk
        // utilization.
        assertArrayEquals(system.getMetric(SystemMetricV3.DISK_UTILIZATION),
                system.getMetric(GetMetricParams.System().DiskGroup("DG0", MetricName.Utilization)));

        // Writes to write-pending slots were not recorded, so every random write counts as an LRU write.
        String counters = vmax.printSystemCounters(false);
        // Devices are printed in sections headed [THIN_DEVICE@id].
        assertTrue(counters.contains("[THIN_DEVICE@0001]"));
        // LRU writes of 50 and 150 follow the one-to-three traffic; WP writes stay 0 at both
        // timestamps.
        assertTrue(counters.contains("[LRU_WRITES,[50.00,150.00]]") && counters.contains("[WP_WRITES,[0.00,0.00]]"), counters);
    }

    /** Cylinders of a device of 2 TB and more are counted in GB without overflowing. */
    @Test
    void aLargeDeviceKeepsItsSizeInGb() {
        DetailedConfigurationV3 config = DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F);
        // A 1,200,000-cylinder device is added to the configuration before building; the false
        // flag is passed as the constructor takes it.
        config.getThinDevices().add(new ThinDeviceData("0003", 1_200_000, false));

        VMAXSystem system = DetailedV3Fixture.build(config);

        // The L suffix keeps the product in long: in int, 1,200,000 cylinders of about 1,790 KB
        // each would pass 2,147,483,647 and wrap. Dividing by 1024 * 1024 turns KB into GB.
        assertEquals(1_200_000L * system.getArrayData().getCylinderSizeInKB() / (1024 * 1024), system.ThinDevices.get("0003").SizeInGB);
        // More than 2000 GB shows the size is in the range where an int product would go wrong.
        assertTrue(system.ThinDevices.get("0003").SizeInGB > 2000);
    }

    @Test
    void harmlessMistakesGetTheirOwnAnswer() {
        DetailedConfigurationV3 config = DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F);
        VMAXSystem system = DetailedV3Fixture.build(config);
        system.processWorkload(DetailedV3Fixture.counters(100, 50), all());

        // An unknown board gives the one-element array [-1.0] instead of an exception.
        assertArrayEquals(new double[] {-1.0}, system.getMetric("9", BoardMetricV3.FA_UTILIZATION));
        // An unknown emulation name also answers [-1.0].
        assertArrayEquals(new double[] {-1.0}, system.getMetric(Results.ResultCategory.EMULATION, "FA-9D", Results.ResultType.Utilization));
        // The lookup for a system port metric rejects ResponseTime with IllegalArgumentException
        // before any system is involved.
        assertEquals("Metric ResponseTime is not supported for system ports", assertThrows(IllegalArgumentException.class,
                () -> GetMetricHelper.findPortSystemMetric(EplEmulationTypeV3.FA, MetricName.ResponseTime)).getMessage());
        // An unknown client name makes SystemFactory.Create throw a RuntimeException with this
        // message.
        assertEquals("Unrecognized client was found.",
                assertThrows(RuntimeException.class, () -> SystemFactory.Create(config, "unknown")).getMessage());
    }

    /** Workloads extracted from the counters run on a simplified system of the same model. */
    @Test
    void extractedWorkloadsFollowTheCountersAndRunOnASimplifiedSystem() {
        VMAXSystem detailed = DetailedV3Fixture.build(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F));
        detailed.processWorkload(DetailedV3Fixture.counters(100, 50), all());

        // One workload is extracted per timestamp, so two timestamps give two workloads.
        List<ISystemWorkload> extracted = detailed.getExtractedWorkloads();
        assertEquals(2, extracted.size());
        // Read misses follow the counters: 100 at the first timestamp and 300 at the second.
        assertEquals(100.0, count(extracted.get(0), EplIoType.READ_MISS));
        assertEquals(300.0, count(detailed.getExtractedWorkload(1), EplIoType.READ_MISS));
        assertEquals(300.0, count(extracted.get(1), EplIoType.LRU_WRITE));
        // An index past the last workload returns null instead of throwing.
        assertNull(detailed.getExtractedWorkload(2));

        // Splits the detailed system's application workloads into system workloads; element 1
        // holds SG1 as its first application.
        ArrayList<ISystemWorkload> perStorageGroup = WorkloadHelper.ApplicationWorkloadToListOfSystemWorkload(detailed);
        assertEquals("SG1", perStorageGroup.get(1).getApplicationWorkloads().get(0).getName());
        // In the first split workload, read hits plus LRU writes add up to 200.
        assertEquals(200.0, count(perStorageGroup.get(0), EplIoType.READ_HIT) + count(perStorageGroup.get(0), EplIoType.LRU_WRITE));
        // The simplified system is built from the fixture's simplified configuration of the same
        // model.
        SimplifiedVMAXSystem simplified = new VMAXBuilderV3().BuildSimplifiedSystem(DetailedV3Fixture.simplified(EplArrayModelV3.VMAX_250F));
        simplified.processWorkload(perStorageGroup, all());
        double[] detailedFa = detailed.getMetric(SystemMetricV3.FA_UTILIZATION);
        double[] simplifiedFa = simplified.getMetric(SystemMetricV3.FA_UTILIZATION);
        // Both timestamps must agree within 1 % of the detailed value.
        assertEquals(detailedFa[0], simplifiedFa[0], detailedFa[0] / 100);
        assertEquals(detailedFa[1], simplifiedFa[1], detailedFa[1] / 100);

        // The discrepancy check rebuilds the system through SystemFactory with the client the
        // factory remembers from its first call, and stops at the client check.
        assertThrows(RuntimeException.class, () -> SystemFactory.Create(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F), "unknown"));
        // With threshold 0.1, the discrepancy search stops with the same message, because the
        // system is rebuilt through SystemFactory.
        assertEquals("Unrecognized client was found.", assertThrows(RuntimeException.class,
                () -> DiscrepancyUtils.findMaxExtractedWorkloadDiscrepancyData(detailed, new ArrayList<>(extracted), all(), 0.1)).getMessage());
    }

    /** A growth executor over the detailed system scores its extracted workload as the counters did. */
    @Test
    void detailedGrowthExecutorReplaysTheExtractedWorkload() {
        VMAXSystem detailed = DetailedV3Fixture.build(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F));
        detailed.processWorkload(DetailedV3Fixture.counters(100, 50), all());
        // FA utilization at timestamp 0 of the detailed run is the value the executor must
        // reproduce.
        double fa = detailed.getMetric(0, SystemMetricV3.FA_UTILIZATION);
        DetailedGrowthExecutor executor = new DetailedGrowthExecutor(detailed);

        // Maps the name "FA" to FA utilization and sets its limit to 0.5.
        executor.runIteration(detailed.getExtractedWorkloads(), all(), Map.of("FA", SystemMetricV3.FA_UTILIZATION),
                Map.of(SystemMetricV3.FA_UTILIZATION, 0.5));

        assertTrue(fa > 0);
        // maxUtil is the highest utilization the iteration found, so it matches the detailed run
        // within a relative 1e-9.
        assertEquals(fa, executor.maxUtil, fa * 1e-9);
        // The score is utilization over its limit: for example, 0.2 against 0.5 gives 0.4.
        assertEquals(fa / 0.5, executor.score, fa * 1e-9);
    }

    /**
     * Adds up getCount of the components whose IO type matches, over every application; with no
     * match the sum is 0.
     */
    private static double count(ISystemWorkload workload, EplIoType type) {
        double count = 0;
        for (IApplicationWorkload application : workload.getApplicationWorkloads()) {
            for (IWorkloadComponent component : application.getWorkloadComponents()) {
                count += component.getIoType() == type ? component.getCount() : 0;
            }
        }
        return count;
    }

    private static List<ISystemWorkload> readMisses(String storageGroup) {
        // The application takes the storage group's name, so it lands on that group's ports when
        // the group exists.
        ApplicationWorkload application = new ApplicationWorkload(storageGroup, List.of(new WorkloadComponent(EplIoType.READ_MISS, 2000, 8)));
        application.setDataPoolWorkloadDistribution(Map.of("Pool1", 1.0));
        // The timestamp is the current time, and the list is wrapped in a mutable ArrayList.
        return new ArrayList<>(List.of(new SystemWorkload(LocalDateTime.now(), List.of(application))));
    }

    /** A detailed application without FE port weights is spread evenly over every FE port. */
    @Test
    void aDetailedApplicationWithoutPortWeightsIsSpreadOverEveryPort() {
        VMAXSystem system = DetailedV3Fixture.build(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F));
        DetailedApplicationWorkload application = new DetailedApplicationWorkload("SG1");
        application.addComponent(new WorkloadComponent(EplIoType.READ_MISS, 2000, 8));
        application.setDataPoolWorkloadDistribution(Map.of("Pool1", 1.0));

        // The application has no FE port weights of its own.
        system.processWorkload(new ArrayList<>(List.of(new SystemWorkload(LocalDateTime.now(), List.of(application)))), all());

        double board1 = system.getMetric(0, "1", BoardMetricV3.FA_UTILIZATION);
        assertTrue(board1 > 0);
        // Board 2 must match board 1 within 0.1 %, so the even spread covers both boards' ports.
        assertEquals(board1, system.getMetric(0, "2", BoardMetricV3.FA_UTILIZATION), board1 / 1000);
    }

    /** Storage groups, cleared workloads and core data show in the next processing. */
    @Test
    void changesToADetailedSystemShowInTheNextProcessing() {
        VMAXSystem system = DetailedV3Fixture.build(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F));
        // The group NEW uses only port FA-2D:4, so its application loads board 2 alone.
        system.addStorageGroup("NEW", List.of("FA-2D:4"), SrpData.defaultSrp);
        system.processWorkload(readMisses("NEW"), all());
        // Board 1 gets exactly 0, because its port is not in the group.
        assertEquals(0.0, system.getMetric(0, "1", BoardMetricV3.FA_UTILIZATION));
        double onePort = system.getMetric(0, "2", BoardMetricV3.FA_UTILIZATION);
        assertTrue(onePort > 0);

        system.clearWorkload();
        // After clearWorkload, board metrics answer [-1.0], as an unknown board does.
        assertArrayEquals(new double[] {-1.0}, system.getMetric("2", BoardMetricV3.FA_UTILIZATION));
        system.removeStorageGroup("NEW");
        // Without its own group the application is spread over every FE port of its protocol.
        system.processWorkload(readMisses("NEW"), all());
        // The same load split over two boards gives each half of the single-port value, within 0.1
        // %.
        assertEquals(onePort / 2, system.getMetric(0, "1", BoardMetricV3.FA_UTILIZATION), onePort / 1000);
        assertEquals(onePort / 2, system.getMetric(0, "2", BoardMetricV3.FA_UTILIZATION), onePort / 1000);

        // Core names in the counters give board 1 a single FA core instead of the configured four.
        WorkloadTimeStamps withCores = DetailedV3Fixture.counters(100, 50);
        // One FA core named for board 1 in the counters replaces the four configured cores.
        DetailedV3Fixture.record(withCores, EplKpiCategory.CORE_FE, "1:12:FA", EplKpiMetric.core_fe_total_reads_time, 1);
        // Clears the earlier read-miss run so that only these counters are processed.
        system.clearWorkload();
        system.processWorkload(withCores, all());
        double[] oneCore = system.getMetric("1", BoardMetricV3.FA_UTILIZATION);
        // With one core instead of four, board 1's FA utilization is four times that of board 2,
        // within 1 %.
        assertEquals(4 * system.getMetric(0, "2", BoardMetricV3.FA_UTILIZATION), oneCore[0], oneCore[0] / 100);
        // Captures the core allocation that the counters produced, for reuse on another system.
        ICoreData cores = system.getCoreData();

        VMAXSystem other = DetailedV3Fixture.build(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F));
        // A fresh system given these core data before processing reproduces board 1's values
        // without any core counters.
        other.setCoreData(cores);
        other.processWorkload(DetailedV3Fixture.counters(100, 50), all());
        assertArrayEquals(oneCore, other.getMetric("1", BoardMetricV3.FA_UTILIZATION));
        ClearWorkloadOptions keepCores = new ClearWorkloadOptions();
        keepCores.setKeepCoreAllocation(true);
        // With keepCoreAllocation set, clearing the workload keeps the single FA core, so
        // reprocessing gives the same values again.
        other.clearWorkload(keepCores);
        other.processWorkload(DetailedV3Fixture.counters(100, 50), all());
        assertArrayEquals(oneCore, other.getMetric("1", BoardMetricV3.FA_UTILIZATION));
    }
}
