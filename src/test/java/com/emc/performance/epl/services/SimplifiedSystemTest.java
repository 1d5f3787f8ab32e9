/*
 * Tests the simplified V3 and V4 system models. Board, emulation, director and disk utilizations
 * must lie between 0 and 1 and rise with the IOPS. They must also drop on a larger array and
 * depend on the IO size, not only the count, and on V4 they must scale linearly. Each case builds
 * a system from SimplifiedFixture and reuses it across workloads by clearing it before each
 * processWorkload, then reads sample 0. A last case checks that a pool split not summing to 1 is
 * refused.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricParams;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricName;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.management.VMAXBuilderV3;
import com.emc.performance.epl.model.management.VMAXBuilderV3PM;
import com.emc.performance.epl.model.management.VMAXBuilderV4;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.emc.performance.epl.services.SimplifiedFixture.backup;
import static com.emc.performance.epl.services.SimplifiedFixture.oltp;
import static com.emc.performance.epl.services.SimplifiedFixture.workload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SimplifiedSystemTest {

    /**
     * Clears the previous workload so the same system can be processed again. The array order is
     * what the index checks rely on: board 1, FA, DS, EDS, disk, FA directors through
     * GetMetricParams, and DG1.
     */
    static double[] process(ISystem system, ISystemWorkload workload) {
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        system.clearWorkload();
        system.processWorkload(List.of(workload), options);
        return new double[] {
                system.getMetric(0, "1", BoardMetricV3.UTILIZATION),
                system.getMetric(0, SystemMetricV3.FA_UTILIZATION),
                system.getMetric(0, SystemMetricV3.DS_UTILIZATION),
                system.getMetric(0, SystemMetricV3.EDS_UTILIZATION),
                system.getMetric(0, SystemMetricV3.DISK_UTILIZATION),
                system.getMetric(GetMetricParams.System().Directors(EplEmulationTypeV3.FA, MetricName.Utilization))[0],
                system.getMetric(GetMetricParams.System().DiskGroup("DG1", MetricName.Utilization))[0]
        };
    }

    @Test
    void v3UtilizationsFollowTheWorkloadOnOneAndTwoEngines() {
        ISystem oneEngine = new VMAXBuilderV3().BuildSimplifiedSystem(
                SimplifiedFixture.v3(EplArrayModelV3.VMAX_250F, 1, EplCodeVersion.V5978_2019Q3));
        // The two-engine system uses VMAXBuilderV3PM with another model and code version, so both
        // builders are covered.
        ISystem twoEngines = new VMAXBuilderV3PM().BuildSimplifiedSystem(
                SimplifiedFixture.v3(EplArrayModelV3.POWERMAX_8000, 2, EplCodeVersion.V5978_2018Q1));

        for (ISystem system : List.of(oneEngine, twoEngines)) {
            double[] light = process(system, workload(oltp(20000), backup(400)));
            // Doubling both applications must raise all seven metrics.
            double[] heavy = process(system, workload(oltp(40000), backup(800)));
            for (int i = 0; i < light.length; i++) {
                assertTrue(light[i] > 0 && light[i] < 1, "metric " + i + " = " + light[i]);
                assertTrue(heavy[i] > light[i], "metric " + i + " must rise with the IOPS");
            }
            // The director metric read through GetMetricParams is the system FA utilization.
            assertEquals(light[1], light[5], 1e-12);
        }

        double[] smallArray = process(oneEngine, workload(oltp(20000), backup(400)));
        double[] largeArray = process(twoEngines, workload(oltp(20000), backup(400)));
        // Index 1 is the system FA utilization, which must be lower on the two-engine array for
        // the same workload.
        assertTrue(largeArray[1] < smallArray[1], "twice the FA cores carry the same IOs at a lower utilization");
    }

    @Test
    void aFallbackModelBuildsAndProcessesAt5978_2020Q2() {
        // 950F has no weights of its own and takes the 400K weights of its code version.
        ISystem system = new VMAXBuilderV3().BuildSimplifiedSystem(
                SimplifiedFixture.v3(EplArrayModelV3.VMAX_950F, 1, EplCodeVersion.V5978_2020Q2));
        // All seven metrics must lie strictly between 0 and 1 on the fallback model.
        for (double metric : process(system, workload(oltp(20000), backup(400)))) {
            assertTrue(metric > 0 && metric < 1, "metric = " + metric);
        }
    }

    @Test
    void theIoMixMattersNotOnlyTheIoCount() {
        ISystem system = new VMAXBuilderV3().BuildSimplifiedSystem(
                SimplifiedFixture.v3(EplArrayModelV3.VMAX_250F, 1, EplCodeVersion.V5978_2019Q3));

        double[] small = process(system, workload(oltp(10000)));
        // Both runs are 10000 IOPS; OLTP averages 10.4 KB and backup is all 128 KB.
        double[] large = process(system, workload(backup(10000)));

        // The same IO count in 128 KB sequential IOs moves far more data through boards and disks.
        assertTrue(large[0] > small[0]);
        // Index 4, disk utilization, must grow more than fivefold, while board 1 at index 0 only
        // has to grow.
        assertTrue(large[4] > 5 * small[4]);
    }

    @Test
    void v4UtilizationsFollowTheWorkload() {
        for (EplArrayModelV4 model : EplArrayModelV4.values()) {
            ISystem system = new VMAXBuilderV4().BuildSimplifiedSystem(SimplifiedFixture.v4(model, 1));
            double[] light = processV4(system, 50000);
            double[] heavy = processV4(system, 100000);
            for (int i = 0; i < light.length; i++) {
                assertTrue(light[i] > 0 && light[i] < 1, model + " metric " + i + " = " + light[i]);
                // Doubling the IOPS must double each metric, with a tolerance of 2% of the heavy
                // value.
                assertEquals(2 * light[i], heavy[i], 0.02 * heavy[i], model + " metric " + i + " is linear in the IOPS");
            }
        }
    }

    private static double[] processV4(ISystem system, double iops) {
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        system.clearWorkload();
        // Backup runs at a fiftieth of the OLTP IOPS, so doubling iops keeps the mix and only
        // scales it.
        system.processWorkload(List.of(new SystemWorkloadV4(workload(oltp(iops), backup(iops / 50)), 0.0, 0.3)), options);
        return new double[] {
                system.getMetric(0, "1", BoardMetricV4.UTILIZATION),
                system.getMetric(0, SystemMetricV4.OR_UTILIZATION),
                system.getMetric(0, SystemMetricV4.EM_UTILIZATION),
                system.getMetric(0, SystemMetricV4.DN_UTILIZATION),
                system.getMetric(0, SystemMetricV4.DISK_UTILIZATION)
        };
    }

    @Test
    void splitAcrossTwoPoolsMustAddUpToTheWholeWorkload() {
        ISystem system = new VMAXBuilderV3().BuildSimplifiedSystem(
                SimplifiedFixture.v3(EplArrayModelV3.VMAX_250F, 1, EplCodeVersion.V5978_2018Q1));
        ApplicationWorkload app = oltp(10000);
        // Only 60% of the application is assigned to Pool1, the only pool, so the distribution
        // fails the sum-to-1 check.
        app.setDataPoolWorkloadDistribution(Map.of("Pool1", 0.6));
        ProcessOptions options = new ProcessOptions();

        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> system.processWorkload(List.of(workload(app)), options));

        assertTrue(error.getMessage().contains("doesn't add up to 1"), error.getMessage());
    }
}
