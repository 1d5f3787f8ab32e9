package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricParams;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricName;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.services.DetailedConfigurationV3;
import org.junit.jupiter.api.Test;


import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * How WorkloadPopulatorV3 reads what was recorded and what was not.
 */
class DetailedV3CountersTest {

    private static VMAXSystem process(DetailedConfigurationV3 config, WorkloadTimeStamps counters) {
        VMAXSystem system = DetailedV3Fixture.build(config);
        system.processWorkload(counters, new ProcessOptions());
        return system;
    }

    @Test
    void unrecordedCountersCountAsZeroAndZeroDivisorsGiveZero() {
        WorkloadTimeStamps counters = DetailedV3Fixture.counters(100, 50);
        counters.getData().get(EplKpiCategory.DEV_FRONT_END).getInstances().get("0002").getValues()
                .remove(EplKpiMetric.dev_front_end_kbytes_written);
        // The port of board 2 is recorded, but without its read and write counts.
        counters.getData().get(EplKpiCategory.FE_DIR_PORT).addInstance("FA-2D:4", EplKpiCategory.FE_DIR_PORT)
                .setValues(EplKpiMetric.fe_dir_port_port_speed, new double[] {16, 16});
        DetailedV3Fixture.record(counters, EplKpiCategory.DISK, "100", EplKpiMetric.disk_numKbytesRead, new double[] {640, 640});
        DetailedV3Fixture.record(counters, EplKpiCategory.DISK, "100", EplKpiMetric.disk_readCommands, new double[] {0, 20});

        VMAXSystem system = process(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F), counters);

        String printed = system.printSystemCounters(false);
        // Kilobytes per read command: no commands gives 0; nothing written recorded gives 0.
        assertTrue(printed.contains("[AVG_KBYTES_PER_READ,[0.00,32.00]]"), printed);
        assertTrue(printed.contains("[AVG_KBYTES_PER_WRITE,[0.00,0.00]]"), printed);
        assertTrue(printed.contains("[AVERAGE_WRITE_SIZE_IN_KBYTES,[0.00,0.00]]"), printed);
        // Devices are spread over their ports by recorded port IOs: zero of zero gives none.
        assertArrayEquals(new double[] {150, 450}, system.getMetric(GetMetricParams.Board(1).Ports(EplEmulationTypeV3.FA, MetricName.IOps)));
        assertArrayEquals(new double[] {0, 0}, system.getMetric(GetMetricParams.Board(2).Ports(EplEmulationTypeV3.FA, MetricName.IOps)));
    }

    @Test
    void unknownCoreRoleInTheCountersStopsProcessing() {
        WorkloadTimeStamps counters = DetailedV3Fixture.counters(100, 50);
        DetailedV3Fixture.record(counters, EplKpiCategory.CORE_FE, "1:12:ZZ", EplKpiMetric.core_fe_total_reads_time, 1);

        assertEquals("No role found for core", assertThrows(RuntimeException.class,
                () -> process(DetailedV3Fixture.configuration(EplArrayModelV3.VMAX_250F), counters)).getMessage());
    }
}
