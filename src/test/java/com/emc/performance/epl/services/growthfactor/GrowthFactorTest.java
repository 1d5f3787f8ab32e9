/*
 * Exercises the maximum growth-factor search on simplified systems of two generations. It covers
 * how the factor found depends on thresholds and workload size, the system being left processed at
 * that factor, the detailed-workload path, the NaN result for an empty load and
 * SimplifiedGrowthExecutor's scoring of one iteration. GrowthScore.estimateScore reads the
 * processed system's utilization against its limits, so a score of 1 means the search stopped at a
 * threshold. Two tests expect the failure raised at SystemFactory.Create when a system is rebuilt
 * from a configuration.
 */
package com.emc.performance.epl.services.growthfactor;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.IMetric;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.management.VMAXBuilderV3;
import com.emc.performance.epl.model.management.VMAXBuilderV4;
import com.emc.performance.epl.model.management.growthfactor.GrowthScore;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.services.SimplifiedFixture;
import com.emc.performance.epl.services.SystemFactory;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.SystemWorkloadV4;
import com.emc.performance.epl.services.UtilizationThresholds;
import com.emc.performance.epl.services.WorkloadComponent;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.emc.performance.epl.services.SimplifiedFixture.backup;
import static com.emc.performance.epl.services.SimplifiedFixture.oltp;
import static com.emc.performance.epl.services.SimplifiedFixture.workload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GrowthFactorTest {

    private static AbstractVMAXSystem v3() {
        return new VMAXBuilderV3().BuildSimplifiedSystem(
                SimplifiedFixture.v3(EplArrayModelV3.VMAX_250F, 1, EplCodeVersion.V5978_2019Q3));
    }

    /**
     * Thresholds holding a single board-utilization limit.
     */
    private static UtilizationThresholds boardLimit(double limit) {
        UtilizationThresholds thresholds = new UtilizationThresholds();
        thresholds.put(BoardMetricV3.UTILIZATION, limit);
        return thresholds;
    }

    @Test
    void maxGrowthFactorIsWhereTheFirstUtilizationMeetsItsThreshold() {
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        AbstractVMAXSystem v3 = v3();
        ISystemWorkload wl = workload(oltp(20000), backup(400));

        double gf = v3.processWorkloadFindMaxGF(wl, boardLimit(0.6), options);
        // The system is left processed at the factor found: the board sits at its threshold.
        assertEquals(1.0, GrowthScore.estimateScore(v3, boardLimit(0.6)), 1e-3);
        // Halving the board limit must lower the factor found.
        double lowerThreshold = v3.processWorkloadFindMaxGF(wl, boardLimit(0.3), options);
        // Doubling every IO count should about halve the factor; the check allows 2% of gf.
        double doubled = v3.processWorkloadFindMaxGF(workload(oltp(40000), backup(800)), boardLimit(0.6), options);

        assertTrue(gf > 1, "gf " + gf);
        assertTrue(lowerThreshold < gf);
        assertEquals(gf / 2, doubled, gf * 0.02);
        // With the trailing 2.0 argument the result must be twice the plain factor, within 0.1%.
        assertEquals(2 * gf, v3.processWorkloadFindMaxGF(wl, boardLimit(0.6), options, 2.0), gf * 1e-3);

        AbstractVMAXSystem v4 = new VMAXBuilderV4().BuildSimplifiedSystem(SimplifiedFixture.v4(EplArrayModelV4.PowerMax8500, 1));
        ISystemWorkload v4Workload = new SystemWorkloadV4(workload(oltp(100000)), 0.0, 0.3);
        // Even with no thresholds put, the search returns a finite factor above 1 and leaves the
        // score at 1.
        double v4Gf = v4.processWorkloadFindMaxGF(v4Workload, new UtilizationThresholds(), options);
        assertTrue(v4Gf > 1 && Double.isFinite(v4Gf), "v4 gf " + v4Gf);
        assertEquals(1.0, GrowthScore.estimateScore(v4, new UtilizationThresholds()), 1e-3);
    }

    @Test
    void aLimitOnAV4SystemMetricBoundsTheGrowthFactor() {
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        AbstractVMAXSystem v4 = new VMAXBuilderV4().BuildSimplifiedSystem(SimplifiedFixture.v4(EplArrayModelV4.PowerMax8500, 1));
        UtilizationThresholds orLimit = new UtilizationThresholds();
        orLimit.put(SystemMetricV4.OR_UTILIZATION, 0.2);

        double gf = v4.processWorkloadFindMaxGF(new SystemWorkloadV4(workload(oltp(100000)), 0.0, 0.3), orLimit, options);

        assertTrue(gf > 0 && Double.isFinite(gf), "gf " + gf);
        // After the search, OR utilization at timestamp 0 sits at the 0.2 limit, within 0.001.
        assertEquals(0.2, v4.getMetric(0, SystemMetricV4.OR_UTILIZATION), 1e-3);
    }

    @Test
    void detailedApplicationWorkloadsTakeTheIterativeSearchToTheSameLimit() {
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        AbstractVMAXSystem system = v3();
        DetailedApplicationWorkload app = new DetailedApplicationWorkload("SG1");
        app.addComponent(new WorkloadComponent(EplIoType.READ_HIT, 10000, 8));
        app.addComponent(new WorkloadComponent(EplIoType.LRU_WRITE, 10000, 16));
        app.setFeChannelIosWeights(new HashMap<>());
        SystemWorkload wl = new SystemWorkload(SimplifiedFixture.T0);
        wl.AddWorkload(app);

        double gf = system.processWorkloadFindMaxGF(wl, boardLimit(0.5), options);

        assertTrue(gf > 1, "gf " + gf);
        // This path allows a looser 0.005 score tolerance, and the factor found must also be
        // recorded for timestamp 0 in getGfInfo.
        assertEquals(1.0, GrowthScore.estimateScore(system, boardLimit(0.5)), 5e-3);
        assertEquals(gf, system.getGfInfo().getGf(0), 1e-12);
    }

    @Test
    void aWorkloadThatLoadsNothingHasNoGrowthFactor() {
        // oltp(0) puts no load on the system, so no factor can bring a utilization to its limit,
        // and the search returns NaN.
        double gf = v3().processWorkloadFindMaxGF(workload(oltp(0)), new UtilizationThresholds(), new ProcessOptions());

        assertTrue(Double.isNaN(gf));
    }

    @Test
    void maxGrowthFactorInsideProcessingRebuildsTheSystemThroughTheClientCheck() {
        ProcessOptions options = new ProcessOptions();
        // Requesting the max factor during processing makes processWorkload rebuild the system.
        // The test finds SystemFactory.Create in the failure's stack trace rather than checking a
        // message.
        options.setCalculateMaxGF(true);
        AbstractVMAXSystem system = v3();

        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> system.processWorkload(List.of(workload(oltp(20000))), options));

        assertTrue(Arrays.stream(refused.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("Create")
                && frame.getClassName().equals(SystemFactory.class.getName())), "the clone stops at the client check: " + refused);
    }

    @Test
    void executorScoresTheWorstMetricAgainstItsLimitAndSkipsNegativeLimits() {
        SimplifiedGrowthExecutor executor = new SimplifiedGrowthExecutor(v3());
        Map<String, IMetric> metrics = new LinkedHashMap<>();
        metrics.put("BOARD", BoardMetricV3.UTILIZATION);
        metrics.put("FA", SystemMetricV3.FA_UTILIZATION);
        Map<IMetric, Double> limits = new HashMap<>();
        limits.put(BoardMetricV3.UTILIZATION, 0.5);
        List<ISystemWorkload> wl = List.of(workload(oltp(20000)));

        // One iteration processes the workload, then scores each named metric against its limit;
        // only board utilization has a limit here.
        executor.runIteration(wl, new ProcessOptions(), metrics, limits);

        double board = executor.system.getMetric(0, "1", BoardMetricV3.UTILIZATION);
        double fa = executor.system.getMetric(0, SystemMetricV3.FA_UTILIZATION);
        // Board utilization is the higher of the two, so it becomes the max utilization, and
        // divided by 0.5 it becomes the score.
        assertTrue(board > fa);
        assertEquals(board, executor.maxUtil, 1e-12);
        assertEquals(board / 0.5, executor.score, 1e-12);
        assertEquals(board, executor.maxScoreUtil, 1e-12);

        // A negative limit drops board utilization from the iteration altogether. FA utilization,
        // which has no limit of its own, then sets both the score and the max, with the score
        // equal to its raw value.
        limits.put(BoardMetricV3.UTILIZATION, -1.0);
        executor.runIteration(wl, new ProcessOptions(), metrics, limits);
        assertEquals(fa, executor.score, 1e-12);
        assertEquals(fa, executor.maxUtil, 1e-12);
    }

    @Test
    void executorFromAConfigurationStopsAtTheClientCheck() {
        // Passing a configuration instead of a built system makes the constructor fail with the
        // client-check message.
        RuntimeException refused = assertThrows(RuntimeException.class, () -> new SimplifiedGrowthExecutor(
                SimplifiedFixture.v3(EplArrayModelV3.VMAX_250F, 1, EplCodeVersion.V5978_2019Q3)));

        assertEquals("Unrecognized client was found.", refused.getMessage());
    }
}
