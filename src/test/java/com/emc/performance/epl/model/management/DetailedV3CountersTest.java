/*
 * Tests how processing reads counters that are missing, zero, unknown or only partly recorded.
 * Each test starts from the fixture's counters for 100 and 50, then edits, removes or adds
 * instance values before handing them to process. The process helper builds a system from a
 * configuration and applies the counters in one step. Results are read back either from the
 * printed counter text or through getMetric overloads. The RDF test adds its emulation, channel,
 * group and device mappings to the configuration first, because the system is built from the
 * configuration inside process.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricParams;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricName;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfMode;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.EmulationDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.services.DetailedConfigurationV3;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * How WorkloadPopulatorV3 reads what was recorded and what was not.
 */
class DetailedV3CountersTest {

    /**
     * Builds the system from the configuration first, then applies the counters, and returns the
     * processed system for reading.
     */
    private static VMAXSystem process(DetailedConfigurationV3 config, WorkloadTimeStamps counters) {
        VMAXSystem system = DetailedV3Fixture.build(config);
        // Uses a fresh ProcessOptions without setAll(true), unlike the job tests, which turn every
        // option on.
        system.processWorkload(counters, new ProcessOptions());
        return system;
    }

    @Test
    void unrecordedCountersCountAsZeroAndZeroDivisorsGiveZero() {
        // The second timestamp of these counters carries three times the traffic of the first,
        // which is why the expected port IOs are 150 and then 450.
        WorkloadTimeStamps counters = DetailedV3Fixture.counters(100, 50);
        // With kilobytes written removed for device 0002, its write size has nothing to divide, so
        // every write-size figure for it must come out as 0.
        counters.getData().get(EplKpiCategory.DEV_FRONT_END).getInstances().get("0002").getValues()
                .remove(EplKpiMetric.dev_front_end_kbytes_written);
        // The port of board 2 is recorded, but without its read and write counts.
        counters.getData().get(EplKpiCategory.FE_DIR_PORT).addInstance("FA-2D:4", EplKpiCategory.FE_DIR_PORT)
                .setValues(EplKpiMetric.fe_dir_port_port_speed, new double[] {16, 16});
        // Disk 100 reads 640 KB at both timestamps but records 0 and then 20 commands: 640 / 0
        // falls back to 0, and 640 / 20 gives 32, hence [0.00,32.00].
        DetailedV3Fixture.record(counters, EplKpiCategory.DISK, "100", EplKpiMetric.disk_numKbytesRead, new double[] {640, 640});
        DetailedV3Fixture.record(counters, EplKpiCategory.DISK, "100", EplKpiMetric.disk_readCommands, new double[] {0, 20});

        // Every test here builds the same VMAX_250F configuration, so the differences come from
        // the counters alone.
        VMAXSystem system = process(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F), counters);

        // The printed text lists each counter as [NAME,[value0,value1]] with two decimals, which
        // the string checks below match exactly.
        String printed = system.printSystemCounters(false);
        // Kilobytes per read command: no commands gives 0; nothing written recorded gives 0.
        assertTrue(printed.contains("[AVG_KBYTES_PER_READ,[0.00,32.00]]"), printed);
        // Both timestamps are 0 because the written kilobytes were removed, not because there were
        // no writes.
        assertTrue(printed.contains("[AVG_KBYTES_PER_WRITE,[0.00,0.00]]"), printed);
        assertTrue(printed.contains("[AVERAGE_WRITE_SIZE_IN_KBYTES,[0.00,0.00]]"), printed);
        // Devices are spread over their ports by recorded port IOs, and evenly where no port
        // recorded any: the device of board 2 keeps its IOs.
        assertArrayEquals(new double[] {150, 450}, system.getMetric(GetMetricParams.Board(1).Ports(EplEmulationTypeV3.FA, MetricName.IOps)));
        // Port FA-2D:4 has a speed but no read or write counts, so its device's IOs are not
        // divided by port share, and board 2 shows the same 150 and 450 as board 1.
        assertArrayEquals(new double[] {150, 450}, system.getMetric(GetMetricParams.Board(2).Ports(EplEmulationTypeV3.FA, MetricName.IOps)));
    }

    /** A device's prefetch throughput per pool is its sequential reads at its read size. */
    @Test
    void prefetchThroughputPerPoolUsesTheReadSize() {
        WorkloadTimeStamps counters = DetailedV3Fixture.counters(100, 50);
        // The single-value overload of record is used here for 20 sequential read requests on
        // device 0001.
        DetailedV3Fixture.record(counters, EplKpiCategory.DEV_FRONT_END, "0001", EplKpiMetric.dev_front_end_num_seq_read_reqs, 20);
        DetailedV3Fixture.record(counters, EplKpiCategory.DEV_FRONT_END, "0001", EplKpiMetric.dev_front_end_kbytes_written, 32 * 50);

        VMAXSystem system = process(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F), counters);

        ThinDevice device = system.ThinDevices.get("0001");
        DWorkload workload = (DWorkload) device.getDefaultWorkload();
        // Only timestamp 0 is compared, so the product below is checked for the first sample only.
        double seqReads = workload.get(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC, DoubleSeriesOT.class).get(0);
        double readSize = workload.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES, DoubleSeriesOT.class).get(0);
        // Both factors must be positive, so a product of 0 cannot pass by accident.
        assertTrue(seqReads > 0 && readSize > 0);
        // Pool1 receives the whole prefetch of device 0001; the tolerance of 1e-9 allows only
        // rounding.
        assertEquals(seqReads * readSize, device.GetDistributionPerPoolSummary(system.DataPools, system.SRPs)
                .get("Pool1").get(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS).get(0), 1e-9);
    }

    @Test
    void unknownCoreRoleInTheCountersStopsProcessing() {
        WorkloadTimeStamps counters = DetailedV3Fixture.counters(100, 50);
        // Core instance names end in a role, as "1:12:FA" gives an FA core in the job tests; "ZZ"
        // matches no role.
        DetailedV3Fixture.record(counters, EplKpiCategory.CORE_FE, "1:12:ZZ", EplKpiMetric.core_fe_total_reads_time, 1);

        // Processing stops with a RuntimeException instead of skipping the core, and the exact
        // message is asserted.
        assertEquals("No role found for core", assertThrows(RuntimeException.class,
                () -> process(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F), counters)).getMessage());
    }

    @Test
    void rdfChannelsTakeTheirGroupsWritesWhileTheirPortCountersAreRecorded() {
        DetailedConfigurationV3 config = DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F);
        // Adds an RF emulation with 2 cores to board 1, next to the emulations the fixture already
        // configured there.
        EmulationDataV3 rf = new EmulationDataV3("RF-1E");
        rf.setEmulType(EplEmulationTypeV3.RF);
        rf.setNumOfCores((short) 2);
        config.getBoardEmulations().get("1").add(rf);
        // One fiber channel RF-1E:0 on board 1 at speed 16; the list is mutable, unlike the
        // List.of values used for the other settings.
        config.setRdfChannels(new ArrayList<>(List.of(new ChannelDataV3("RF-1E:0", "1", EplChannelTypeV3.RDF_FIBER, 16, 0))));
        config.setRdfGroups(List.of(new RdfGroupData("1", EplRdfMode.SYNCHRONOUS, EplRdfType.R1)));
        // Device 0001 must carry group 1 itself, as well as being listed under the group at the
        // next step.
        config.getThinDevices().get(0).addRdfGroupInfo("1", EplRdfMode.SYNCHRONOUS, EplRdfType.R1);
        config.setRdfGroupDevices(Map.of("1", List.of("0001")));
        // Links the channel to group 1, so the group's writes can reach the channel's port.
        config.setRdfGroupsInRdfChannel(Map.of("RF-1E:0", List.of("1")));
        WorkloadTimeStamps counters = DetailedV3Fixture.counters(100, 50);
        // Group 1 traffic on device 0001: 50 writes and 400 KB written, recorded under the
        // instance "0001:1".
        DetailedV3Fixture.record(counters, EplKpiCategory.RDF_DEV, "0001:1", EplKpiMetric.rdfdevice_total_writes, 50);
        DetailedV3Fixture.record(counters, EplKpiCategory.RDF_DEV, "0001:1", EplKpiMetric.rdfdevice_bytes_written_kb, 400);
        // The RDFA active indicator of group 1 is recorded as 0.
        DetailedV3Fixture.record(counters, EplKpiCategory.RDFA_GRP, "1", EplKpiMetric.rdfagrp_rdfaActiveIndicator, 0);
        DetailedV3Fixture.record(counters, EplKpiCategory.RDF_DIR_PORT, "RF-1E:0", EplKpiMetric.fe_dir_port_port_write_count, 50);

        VMAXSystem system = process(config, counters);

        // Port utilization follows the traffic: the second timestamp is exactly three times the
        // first, as with the FA ports.
        double[] rdfPort = system.getMetric("1", BoardMetricV3.RF_PORT_UTILIZATION);
        assertTrue(rdfPort[0] > 0);
        assertEquals(3 * rdfPort[0], rdfPort[1], 1e-12);
        double[] rdf = system.getMetric("1", BoardMetricV3.RF_UTILIZATION);
        // The RF emulation is only required to rise between timestamps, not to triple.
        assertTrue(rdf[1] > rdf[0] && rdf[0] > 0);
    }
}
