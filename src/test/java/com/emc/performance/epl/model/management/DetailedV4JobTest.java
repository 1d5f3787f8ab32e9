/*
 * Builds a V4 system through SystemFactory for each array model and processes the fixture's
 * two-timestamp counters. Every reported utilization must then rise from the first timestamp to
 * the second while staying between 0 and 1. The several ways of asking for one metric (by board,
 * by result category, by GetMetricParams, by timestamp index) must agree. A configuration whose
 * microcode major version is zero must be refused when the system is built.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricParams;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricName;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.ISystemV4;
import com.emc.performance.epl.services.DetailedConfigurationV4;
import com.emc.performance.epl.services.SystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A detailed PowerMax 2500 / 8500 model built from its configuration and fed recorded counters. */
class DetailedV4JobTest {

    @ParameterizedTest
    @EnumSource(EplArrayModelV4.class)
    void reportsUtilizationsThatFollowTheRecordedCounters(EplArrayModelV4 model) {
        // The client name is arbitrary.
        ISystem system = SystemFactory.Create(DetailedV4Fixture.configuration(model), "any client");
        system.processWorkload(DetailedV4Fixture.counters(), DetailedV4Fixture.options());

        // Metrics are read only after processWorkload has run the counters through the model.
        for (SystemMetricV4 metric : new SystemMetricV4[]{SystemMetricV4.BOARD_UTILIZATION, SystemMetricV4.OR_UTILIZATION,
                SystemMetricV4.EM_UTILIZATION, SystemMetricV4.DN_UTILIZATION, SystemMetricV4.OR_PORT_UTILIZATION,
                SystemMetricV4.DN_PORT_UTILIZATION, SystemMetricV4.DISK_UTILIZATION, SystemMetricV4.DAE_UTILIZATION}) {
            double[] u = system.getMetric(metric);
            // The second timestamp carries twice the first load, so each component must show a
            // strictly rising pair below one.
            assertTrue(u.length == 2 && 0 < u[0] && u[0] < u[1] && u[1] < 1, metric + " " + u[0] + " " + u[1]);
        }
        double[] board = system.getMetric("1", BoardMetricV4.UTILIZATION);
        assertArrayEquals(board, system.getMetric(Results.ResultCategory.BOARD, "1", Results.ResultType.Utilization));
        assertArrayEquals(board, system.getMetric(GetMetricParams.Board(1).Metric(MetricName.Utilization)));
        // The int overload returns one timestamp; index 1 is the second, so it must equal
        // board[1].
        assertEquals(board[1], system.getMetric(1, "1", BoardMetricV4.UTILIZATION));
        // DF-1B is board 1's DN emulation, so its emulation utilization equals the board's DN
        // utilization.
        assertArrayEquals(system.getMetric("1", BoardMetricV4.DN_UTILIZATION),
                system.getMetric(Results.ResultCategory.EMULATION, "DF-1B", Results.ResultType.Utilization));
        assertArrayEquals(system.getMetric(SystemMetricV4.OR_PORT_UTILIZATION),
                system.getMetric(GetMetricParams.System().Ports(EplEmulationTypeV4.OR, MetricName.Utilization)));
        // All eight disks are in DG1, so the disk group's utilization equals the system disk
        // utilization.
        assertArrayEquals(system.getMetric(SystemMetricV4.DISK_UTILIZATION),
                system.getMetric(Results.ResultCategory.DISK_GROUP, "DG1", Results.ResultType.Utilization));

        ISystemV4 v4 = (ISystemV4) system;
        // The throughput printout starts with board 1's name on its own line.
        assertTrue(v4.printThroughput().startsWith("1\n"), v4.printThroughput());
        // By the rule of the 32 GB/s test, the second timestamp's reads give 4,000,000 /
        // 33,554,432 ≈ 0.119, which prints as 0.12.
        assertTrue(v4.printUtilizationCounters().contains("DAE: 0.12"), v4.printUtilizationCounters());
    }

    @Test
    void configurationWithoutMicrocodeVersionIsRefused() {
        DetailedConfigurationV4 configuration = DetailedV4Fixture.configuration(EplArrayModelV4.PowerMax2500);
        // A zero major version must make building fail with IllegalArgumentException.
        configuration.setUCodeMajorVersion(0);

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> SystemFactory.Create(configuration, "any client"));
        assertTrue(e.getMessage().startsWith("Illegal major release 0"), e.getMessage());
    }
}
