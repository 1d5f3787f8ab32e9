/*
 * Tests ResponseTimeEstimator, which estimates a workload's response time from stored records
 * keyed by model, engine count, workload name and compression. A growth factor gf becomes the
 * percentile 100 / gf, held to 10..90, and that percentile picks record indexes ten points apart
 * and interpolates between them. Each IO type's time is an inverse-distance-weighted mean over the
 * records, weighted by the inverse of each record's squared distance, and the workload's IO-type
 * shares combine those times. The estimate is also followed through a simplified V4 system, where
 * the growth-factor search meets a client check, and through a detailed V4 system that publishes
 * the factor and the estimate per interval.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.management.DetailedV4Fixture;
import com.emc.performance.epl.model.management.VMAXBuilderV4;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.SimplifiedSystemV4;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.emc.performance.epl.model.vmax.definitions.VMAXModel.POWERMAX_2500;
import static com.emc.performance.epl.model.vmax.definitions.VMAXModel.POWERMAX_8500;
import static com.emc.performance.epl.services.ResponseTimeEstimator.estimateResponseTime;
import static com.emc.performance.epl.services.SimplifiedFixture.backup;
import static com.emc.performance.epl.services.SimplifiedFixture.oltp;
import static com.emc.performance.epl.services.SimplifiedFixture.workload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Response-time estimation on the placeholder data of EplResponseTimeData.sql: 4 workloads x
 * compression 0 and 50 per platform and ind; every component is scaled by a platform factor
 * (2500: 1.00 / 0.92 with 1 / 2 engines, 8500: 0.80 / 0.74).
 */
class ResponseTimeEstimatorTest {
    /**
     * 50% read hits and 20% read misses at 8 KB, 20% write-pending and 10% LRU writes at 16 KB.
     * The average size is 0.7 * 8 + 0.3 * 16 = 10.4 KB, the figure the distance test uses.
     */
    private final ISystemWorkload oltp = workload(oltp(10000));
    /**
     * 1000 IOPS of 128 KB, split evenly between sequential reads and sequential writes.
     */
    private final ISystemWorkload backup = workload(backup(1000));

    @Test
    void estimatesFollowGrowthFactorAndMixOnEveryPlatform() {
        for (VMAXModel model : List.of(POWERMAX_2500, POWERMAX_8500)) {
            for (int engines = 1; engines <= 2; engines++) {
                // A factor of 1.25 maps to percentile 80 and 4.0 maps to 25. Less headroom means a
                // higher percentile and a longer time.
                double busy = estimateResponseTime(oltp, model, engines, 1.25);
                double idle = estimateResponseTime(oltp, model, engines, 4.0);
                double large = estimateResponseTime(backup, model, engines, 1.25);
                assertTrue(idle > 0 && busy > idle, model + "/" + engines + ": less headroom, longer response time");
                assertTrue(large > 1.5 * busy, "large sequential IOs take longer than small random ones");
                // A factor below 1 gives NaN instead of being held at percentile 90.
                assertTrue(Double.isNaN(estimateResponseTime(oltp, model, engines, 0.8)));

                // Asking for 3 contributors must return exactly three, in descending order of
                // contribution.
                List<ResponseTimeContribution> top = ResponseTimeEstimator.getTopContributors(oltp, model, engines, 2.0, 3);
                assertEquals(3, top.size());
                assertTrue(top.get(0).getContribution() >= top.get(1).getContribution()
                        && top.get(1).getContribution() >= top.get(2).getContribution());
            }
        }
        // Zero raises an exception, while other factors below 1 give NaN.
        IllegalArgumentException zero = assertThrows(IllegalArgumentException.class,
                () -> estimateResponseTime(oltp, POWERMAX_2500, 1, 0));
        assertEquals("Growth factor can't be zero", zero.getMessage());
    }

    @Test
    void percentileIsClampedTo10To90AndInterpolatedBetweenIndexes() {
        // 1/0.9 gives percentile 90. A factor of 1.0 gives 100 and 1.05 gives about 95.2; both are
        // held at 90.
        double at90 = estimateResponseTime(oltp, POWERMAX_2500, 1, 1 / 0.9);
        assertEquals(at90, estimateResponseTime(oltp, POWERMAX_2500, 1, 1.0), 1e-12);
        assertEquals(at90, estimateResponseTime(oltp, POWERMAX_2500, 1, 1.05), 1e-12);
        // 10.0 gives percentile 10, and 100.0 gives 1, which is raised to 10.
        double at10 = estimateResponseTime(oltp, POWERMAX_2500, 1, 10.0);
        assertEquals(at10, estimateResponseTime(oltp, POWERMAX_2500, 1, 100.0), 1e-12);
        assertTrue(at90 > at10);

        // Percentile 52 lies a fifth of the way from the estimate of ind 5 to that of ind 6.
        double at50 = estimateResponseTime(oltp, POWERMAX_2500, 1, 2.0);
        // 2.0 maps to percentile 50, which is index 5, and 1/0.6 maps to 60, which is index 6.
        double at60 = estimateResponseTime(oltp, POWERMAX_2500, 1, 1 / 0.6);
        assertEquals(0.8 * at50 + 0.2 * at60, estimateResponseTime(oltp, POWERMAX_2500, 1, 1 / 0.52), 1e-12);

        // A NaN factor passes through as NaN without an exception. getTopContributors rejects 0.9
        // with IllegalArgumentException instead.
        assertTrue(Double.isNaN(estimateResponseTime(oltp, POWERMAX_2500, 1, Double.NaN)));
        assertThrows(IllegalArgumentException.class, () -> ResponseTimeEstimator.getTopContributors(oltp, POWERMAX_2500, 1, 0.9, 3));
    }

    @Test
    void eachIoTypeIsTheInverseDistanceWeightedMeanOfTheStoredRecords() {
        // The estimator fills this insertion-ordered map with the squared distance of each record
        // it uses. Each key is the workload name, a space, and the compression as a double.
        Map<String, Double> distances = new LinkedHashMap<>();
        double estimate = estimateResponseTime(oltp, POWERMAX_2500, 1, 2.0, distances);

        assertEquals(ResponseTimeEstimator.getWorkloadNames(), List.of("ReadHeavy_8K", "WriteHeavy_32K", "Sequential_256K", "Mixed"));
        // Four stored workloads times two compression levels give eight records, and all of them
        // are used.
        assertEquals(8, distances.size());
        // OLTP and ReadHeavy_8K share their mix; only the average size differs: 10.4 KB against 8 KB.
        assertEquals(Math.pow((10.4 - 8) * 18, 2), distances.get("ReadHeavy_8K 0.0"), 1e-6);
        // OLTP has no compression, so the 50% record adds 50^2 = 2500, for 4366.24 in all.
        assertEquals(Math.pow((10.4 - 8) * 18, 2) + 50 * 50, distances.get("ReadHeavy_8K 50.0"), 1e-6);

        // These are the same shares as SimplifiedFixture.oltp, so the loop below can rebuild the
        // estimate on its own.
        Map<EplIoType, Double> mix = Map.of(EplIoType.READ_HIT, 0.5, EplIoType.READ_MISS, 0.2,
                EplIoType.WRITE_PENDING_WRITE, 0.2, EplIoType.LRU_WRITE, 0.1);
        double expected = 0;
        for (Map.Entry<EplIoType, Double> share : mix.entrySet()) {
            double numerator = 0;
            double denominator = 0;
            // Each record's time for the IO type at index 5 is weighted by the inverse of its
            // squared distance. The closest record, ReadHeavy_8K at 0, dominates.
            for (Map.Entry<String, Double> record : distances.entrySet()) {
                String[] key = record.getKey().split(" ");
                double rt = ResponseTimeEstimator.getRtEntity(POWERMAX_2500, 1, Double.parseDouble(key[1]), key[0], 5)
                        .getRtByIoType().get(share.getKey());
                numerator += rt / record.getValue();
                denominator += 1 / record.getValue();
            }
            // Each type's weighted mean counts in proportion to that type's share of the IOs.
            expected += share.getValue() * numerator / denominator;
        }
        assertEquals(expected, estimate, 1e-9);

        ResponseTimeContribution first = ResponseTimeEstimator.getTopContributors(oltp, POWERMAX_2500, 1, 2.0, 1).get(0);
        // The top contribution is the nearest record's total response time divided by its squared
        // distance, that is, its weight before normalizing, applied to its time.
        double nearest = ResponseTimeEstimator.getRtEntity(POWERMAX_2500, 1, 0, "ReadHeavy_8K", 5).getResponseTime();
        assertEquals(nearest / distances.get("ReadHeavy_8K 0.0"), first.getContribution(), 1e-12);
    }

    @Test
    void aCloseRecordIsTakenAsItIsUnlessExcluded() {
        // The stored Mixed mix at 53% compression lies at distance 3^2 = 9 from the record at 50%.
        ISystemWorkload sample = ResponseTimeEstimator.getWorkloadSample("Mixed", 1000, 53);
        double stored = ResponseTimeEstimator.getRtEntity(POWERMAX_8500, 2, 50, "Mixed", 5).getResponseTime();
        // At a distance of 9 the record is returned as it is, not blended with the others.
        assertEquals(stored, estimateResponseTime(sample, POWERMAX_8500, 2, 2.0), 1e-12);

        // The name leaves out that workload at every compression, the compression every workload at it.
        Map<String, Double> distances = new LinkedHashMap<>();
        // The two trailing arguments drop the Mixed workload and the 50% compression, leaving
        // three records at 0%. The result is then a true weighted mean, more than 0.01 away from
        // the stored value.
        double withoutIt = estimateResponseTime(sample, POWERMAX_8500, 2, 2.0, distances, "Mixed", 50.0);
        assertEquals(Set.of("ReadHeavy_8K 0.0", "WriteHeavy_32K 0.0", "Sequential_256K 0.0"), distances.keySet());
        assertTrue(withoutIt > 0 && Math.abs(withoutIt - stored) > 0.01);

        // skipCompressedData is a static flag seen by every caller. The old value is restored in
        // finally, so later tests are unaffected even when an assertion fails.
        boolean skip = ResponseTimeEstimator.skipCompressedData;
        try {
            ResponseTimeEstimator.skipCompressedData = true;
            distances.clear();
            // With the flag set, every 50% record is dropped even though null is passed for the
            // compression to leave out.
            estimateResponseTime(sample, POWERMAX_8500, 2, 2.0, distances, "Mixed", null);
            assertEquals(Set.of("ReadHeavy_8K 0.0", "WriteHeavy_32K 0.0", "Sequential_256K 0.0"), distances.keySet());
        } finally {
            ResponseTimeEstimator.skipCompressedData = skip;
        }
        // Unknown workload names make both lookups return null rather than throw.
        assertNull(ResponseTimeEstimator.getWorkloadSample("NoSuchWorkload", 1000, 0));
        assertNull(ResponseTimeEstimator.getRtEntity(POWERMAX_2500, 1, 0, "NoSuchWorkload", 5));
    }

    @Test
    void thePlatformIsFoundByModelAndEnginesAboveTwoUseTheTwoEngineData() {
        // Backup at 1.6, which is percentile 62.5, on POWERMAX_2500 with one engine is the base
        // the platform factors are measured against.
        double base = estimateResponseTime(backup, POWERMAX_2500, 1, 1.6);
        // The weights do not depend on the platform, so the estimates keep the platform factors.
        assertEquals(0.92, estimateResponseTime(backup, POWERMAX_2500, 2, 1.6) / base, 1e-3);
        assertEquals(0.80, estimateResponseTime(backup, POWERMAX_8500, 1, 1.6) / base, 1e-3);
        assertEquals(0.74, estimateResponseTime(backup, POWERMAX_8500, 2, 1.6) / base, 1e-3);
        // Four engines read the two-engine records, so the two estimates must match.
        assertEquals(estimateResponseTime(backup, POWERMAX_8500, 2, 1.6), estimateResponseTime(backup, POWERMAX_8500, 4, 1.6), 1e-12);

        // Zero engines match no record and raise IllegalArgumentException naming the model.
        IllegalArgumentException none = assertThrows(IllegalArgumentException.class,
                () -> estimateResponseTime(backup, POWERMAX_8500, 0, 1.6));
        assertTrue(none.getMessage().startsWith("Can't find data for model"), none.getMessage());
    }

    @Test
    void onASimplifiedSystemTheGrowthFactorSearchStopsAtTheClientCheck() {
        SimplifiedSystemV4 system = (SimplifiedSystemV4) new VMAXBuilderV4().BuildSimplifiedSystem(
                SimplifiedFixture.v4(EplArrayModelV4.PowerMax2500, 1));
        // Wraps one 50000 IOPS OLTP sample in a SystemWorkloadV4 with the same extra values, 0.0
        // and 0.3, that SimplifiedSystemTest passes.
        List<ISystemWorkload> workloads = List.of(new SystemWorkloadV4(workload(oltp(50000)), 0.0, 0.3));
        ProcessOptions estimate = new ProcessOptions();
        estimate.setAll(true);
        estimate.setEstimateResponseTime(true);

        // With estimation requested, processWorkload searches for the growth factor on clones, and
        // the exception must come through cloneBareSystem.
        RuntimeException check = assertThrows(RuntimeException.class, () -> system.processWorkload(workloads, estimate));
        List<String> stack = Arrays.stream(check.getStackTrace()).map(StackTraceElement::getMethodName).toList();
        assertTrue(stack.contains("cloneBareSystem"), stack.toString());
        // Either determineMetricReportingOptions is on the call path or the message is the
        // client-check text; the assertion accepts both.
        assertTrue(stack.contains("determineMetricReportingOptions") || "Unrecognized client was found.".equals(check.getMessage()),
                check.toString());

        // Behind the check the search runs on the system itself; only calculateMaxGF (through the
        // clones) publishes MAX_GROWTH_FACTOR, so the system's estimate meets the zero-factor error.
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        // Called directly, the search runs on the system itself and must find a factor above 1 at
        // 50000 IOPS.
        double gf = system.processWorkloadFindMaxGF(workloads.get(0), new UtilizationThresholds(), options);
        assertTrue(gf > 1, "growth factor " + gf);
        assertEquals(0.0, system.getMetric(0, SystemMetricV4.MAX_GROWTH_FACTOR));
        // Both estimate calls read the zero factor and throw, just as estimateResponseTime does
        // with a growth factor of 0.
        assertThrows(IllegalArgumentException.class, () -> system.getWorkloadResponseTimeEstimation(0));
        assertThrows(IllegalArgumentException.class, () -> system.estimateResponseTime(workloads));
        assertEquals(0.0, system.getMetric(0, SystemMetricV4.RESPONSE_TIME_ESTIMATION));

        // The factor found gives the caller its estimate through the static call.
        assertEquals(estimateResponseTime(oltp, POWERMAX_2500, 1, gf),
                estimateResponseTime(workloads.get(0), system.getArrayData().Model, system.getEngineCount(), gf), 1e-12);
    }

    @Test
    void aDetailedV4SystemEstimatesFromThePlainCopiesOfItsWorkload() {
        // Creation through SystemFactory succeeds here with a detailed V4 configuration and the
        // client name "any client".
        ISystem system = SystemFactory.Create(DetailedV4Fixture.configuration(EplArrayModelV4.PowerMax2500), "any client");
        ProcessOptions options = DetailedV4Fixture.options();
        options.setEstimateResponseTime(true);
        UtilizationThresholds thresholds = new UtilizationThresholds();
        // A 0.3 threshold on every board metric gives the growth-factor search a limit in each
        // interval.
        for (BoardMetricV4 metric : BoardMetricV4.values()) {
            thresholds.put(metric, 0.3);
        }
        options.setUtilizationThreshold(thresholds);

        system.processWorkload(DetailedV4Fixture.counters(), options);

        // Strips the details from the extracted workloads. Each interval's
        // RESPONSE_TIME_ESTIMATION must equal the static estimate of the plain copy at that
        // interval's MAX_GROWTH_FACTOR.
        List<ISystemWorkload> plain = DetailedApplicationWorkload.cloneWithoutDetails(system.getExtractedWorkloads());
        double[] rt = new double[plain.size()];
        for (int i = 0; i < rt.length; i++) {
            double gf = system.getMetric(i, SystemMetricV4.MAX_GROWTH_FACTOR);
            rt[i] = system.getMetric(i, SystemMetricV4.RESPONSE_TIME_ESTIMATION);
            assertTrue(rt[i] > 0, "response time " + rt[i] + " at growth factor " + gf);
            assertEquals(estimateResponseTime(plain.get(i), POWERMAX_2500, 1, gf), rt[i], 1e-12, "interval " + i);
        }
        // The second interval must estimate longer than the first.
        assertTrue(rt[1] > rt[0], "twice the load, less headroom: " + Arrays.toString(rt));
    }
}
