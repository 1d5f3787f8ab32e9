/*
 * Scores how close a modelled VMAX system is to saturation and steers a search for the growth
 * factor at which that score reaches 1.0. estimateScore divides each checked metric's utilization
 * by its threshold and keeps the worst ratio; a utilization at about 1.0 makes the score infinite.
 * update is meant to be called once per evaluated growth factor. It records an Iteration, narrows
 * the left and right boundaries that bracket the answer, and sets growthFactor and
 * suggestedNextGrowthFactor. It gets these by interpolating between bracketing iterations, by
 * extrapolating, or by bisection. Report columns are fixed from the first iteration, and progress
 * lines are printed when printProgress is set.
 */
package com.emc.performance.epl.model.management.growthfactor;

import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.interfaces.system.metrics.IMetric;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.ISystemV4;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GrowthScore {



    /**
     * Result of one evaluation; NaN fields mean the value has not been set.
     */
    public static class Iteration {
        public Map<IMetric,Double> utilizationNumbers = new HashMap<>();
        public double growthFactor = Double.NaN;
        public double score = Double.NaN;
    }

    /**
     * Starting at 0.0 means an infinite first score suggests one tenth of the tried factor.
     */
    public double leftCheckedBoundary = 0.0;
    public double rightCheckedBoundary = Double.NaN;   // NaN means no known value
    /**
     * Current estimate of the growth factor at which the score is 1.0.
     */
    public double growthFactor = Double.NaN;
    public double suggestedNextGrowthFactor = Double.NaN;
    /**
     * Per-metric utilization at the current estimate; reportBottlenecks reads this, not the last
     * iteration.
     */
    public Map<IMetric, Double> utilizationNumbers = new HashMap<>();

    /**
     * Filled once from the first iteration seen, then reused for every report line.
     */
    private List<IMetric> reportKeys = null;
    private boolean printProgress;
    /**
     * Holds only finite-scored iterations and is re-sorted by score on each update.
     */
    List<Iteration> iterations;
    Iteration lastIteration = null;

    public GrowthScore(boolean printProgress) {
        this.iterations = new ArrayList<>();
        this.printProgress = printProgress;
        if (printProgress) {
            System.out.println("\n");
        }
    }

    public static double estimateScore(AbstractVMAXSystem system, IUtilizationThresholds limits) {
        return estimateScore(system, limits, null);
    }

    /**
     * Board metrics are read for every board and the worst board counts, so per metric the map
     * ends up holding the maximum over boards. A metric without a threshold uses 1.0, a negative
     * threshold skips it, and no metrics to check gives 0.0.
     */
    private static double estimateScore(AbstractVMAXSystem system, IUtilizationThresholds thresholds, Map<IMetric,Double> utilizations) {
        if (utilizations == null) {
            utilizations = new HashMap<>();
        }

        double result = 0.0;

        Map<IMetric,Double> limits = thresholds.getThresholds();

        List<IMetric> metricList = new ArrayList<>();
        if ( system instanceof ISystemV4) {
            metricList.addAll(BoardMetricV4.v4BoardMetrics);
            metricList.addAll(SystemMetricV4.metricsForGf);
        } else {
            metricList.addAll(BoardMetricV3.v3BoardMetrics);
        }

        // One metric per name survives, and names excluded by negative thresholds are dropped
        // before scoring.
        Map<String,IMetric> metricsToCheck = collectMetricsToCheck(limits, metricList);

        for (IMetric m : metricsToCheck.values()) {
            double limit = 1.0; // default
            if ( limits.containsKey(m)) {
                limit = limits.get(m);
            }
            if ( limit < 0.0 ) {
                continue;
            }

            if ( m instanceof IBoardMetric) {
                for (AbstractBoard b : system.Boards) {
                    double utilization = system.getMetric(0, b.getName(), (IBoardMetric)m);
                    result = updateScore(m, utilization, limit, result, utilizations);
                    // Once infinite the result stays infinite, since updateScore never lowers it;
                    // this break only ends the board loop for the current metric.
                    if (Double.isInfinite(result)) {
                        break;
                    }
                }
            } else if ( m instanceof ISystemMetric) {
                double utilization = system.getMetric(0, (ISystemMetric) m);
                result = updateScore(m, utilization, limit, result, utilizations);
            }
        }

        return result;
    }

    /**
     * Collects metric names (not objects) with a negative threshold, plus linked names, so that
     * disabling one view of a resource also disables its counterpart. For example, a negative
     * system EM_UTILIZATION threshold also drops the board EM_EDS_UTILIZATION name.
     */
    private static Set<String> collectMetricsToIgnore(Map<IMetric, Double> limits) {
        Set<String> metricsToIgnore = new HashSet<>();
        for (Map.Entry<IMetric, Double> entry: limits.entrySet()) {
            if ( entry.getValue() < 0.0) {
                IMetric metric = entry.getKey();
                String metricName = metric.toString();
                metricsToIgnore.add(metricName);
                if ( metric == BoardMetricV4.UTILIZATION ) {
                    metricsToIgnore.add(SystemMetricV4.BOARD_UTILIZATION.toString());
                }
                if (metric==SystemMetricV4.BOARD_UTILIZATION) {
                    metricsToIgnore.add(BoardMetricV4.UTILIZATION.toString());
                }
            }
        }

        if ( metricsToIgnore.contains(SystemMetricV4.OR_UTILIZATION.toString()) ) {
            metricsToIgnore.add(BoardMetricV4.OR_OSHA_UTILIZATION.toString());
            metricsToIgnore.add(BoardMetricV4.OR_RDF_UTILIZATION.toString());
        }

        if ( metricsToIgnore.contains(SystemMetricV4.EM_UTILIZATION.toString()) ) {
            metricsToIgnore.add(BoardMetricV4.EM_EDS_UTILIZATION.toString());
        }
        if ( metricsToIgnore.contains(SystemMetricV4.EM_EDS_UTILIZATION.toString()) ) {
            metricsToIgnore.add(BoardMetricV4.EM_UTILIZATION.toString());
        }

        if ( metricsToIgnore.contains(SystemMetricV4.OR_OSHA_UTILIZATION.toString()) ) {
            metricsToIgnore.add(BoardMetricV4.OR_UTILIZATION.toString());
        }
        if ( metricsToIgnore.contains(SystemMetricV4.OR_RDF_UTILIZATION.toString()) ) {
            metricsToIgnore.add(BoardMetricV4.OR_UTILIZATION.toString());
        }

        return metricsToIgnore;
    }

    /**
     * Keeps the first metric of each name in list order, unless a later same-named metric has its
     * own threshold strictly lower than the kept one's (taken as 1.0 if absent). The replacement
     * keeps the original position in the LinkedHashMap. Example: a board metric X with no
     * threshold, followed by a system metric X with 0.8, leaves the system metric checked.
     */
    private static Map<String, IMetric> collectMetricsToCheck(Map<IMetric, Double> limits, List<IMetric> metricList) {
        Set<String> metricsToIgnore = collectMetricsToIgnore(limits);

        Map<String, IMetric> metricsToCheck = new LinkedHashMap<>();
        for (IMetric metric : metricList) {
            String metricName = metric.toString();
            if ( metricsToIgnore.contains(metricName) ) {
                continue;
            }
            if ( ! metricsToCheck.containsKey(metricName)) {
                // metric is not noted in metricsToCheck map
            } else {
                if ( ! limits.containsKey(metric) ) {
                    // metric has no own limit, other metric with same name, but different board name will be checked against all boards
                    continue;
                }
                double limit0 = limits.getOrDefault(metricsToCheck.get(metricName), 1.0);
                double limit1 = limits.get(metric);
                if ( limit0 <= limit1) {
                    // already noted metric has the stricter limit, so it is kept
                    continue;
                }
            }
            // metric with this name and limit must be checked
            metricsToCheck.put(metricName, metric);
        }
        return metricsToCheck;
    }

    /**
     * Saturation near 1.0 overrides the threshold; otherwise the ratio counts, e.g. utilization
     * 0.6 against a limit of 0.8 scores 0.75. A zero limit makes any positive utilization
     * infinite.
     */
    private static double updateScore(IMetric m, double utilization, double limit, double result, Map<IMetric, Double> utilizations) {
        // Keeps the maximum seen so far, so a metric checked on several boards reports its busiest
        // board.
        double utilization0 = utilizations.getOrDefault(m, 0.0);
        double u = Math.max(utilization0, utilization);

        utilizations.put(m, u);

        if (u > 0.999999999999) {
            result = Double.POSITIVE_INFINITY;
            return result;
        }

        // computing relative utilization compared to limit
        double score = u / limit;

        // the system score is determined by the worst board
        if (result < score) {
            result = score;
        }
        return result;
    }

    /**
     * Returns 0.0 before the first update; afterwards it may be infinite or NaN.
     */
    public double getLastScore() {
        Iteration iteration = getLatsIteration();
        if (iteration == null) {
            return 0.0;
        }
        return iteration.score;
    }

    /**
     * With scores sorted ascending, returns the first index at or above x, the length if all are
     * below, or 0 if the first already is. Example: [0.5, 0.8, 1.2] against 0.999999999 gives 2. A
     * single element always gives 0, but update only calls this with two or more scores.
     */
    private static int findUpperIndex(double[] xx, double x) {  // to handle [0.8, 0.8, 0.9, 0.9, 1, 1.1, 1.1] 1.0 cases
        if ( xx.length == 1) {
            return 0;
        }
        int initialDirection = xx[0] < x ? 1 : -1;
        for (int i=0; i<xx.length; ++i) {
            if ( Double.isNaN(xx[i])) {
                // NaN is ignored
                continue;
            }
            int currentDirection = xx[i] < x ? 1 : -1;  // values equal to x count as upper values
            if ( currentDirection != initialDirection ) {
                return i;   // found change of direction: return index of upper value
            }
        }
        if ( initialDirection > 0 ) {   // all values are less than x
            return xx.length;
        }
        return 0;   // no value is less than x
    }

    /**
     * Steps back past scores equal (within 1E-9) to xx[idx], so the pair used for interpolation
     * has distinct scores; e.g. [0.9, 0.9, 1, 1.1] with idx 2 gives 1.
     */
    private int findPreviousIndex(double[] xx, int idx) {
        // [0.9, 0.9, 1, 1.1, 1.1]
        for (int i=idx-1; i>=0; --i) {
            if ( Math.abs(xx[i] - xx[idx]) > 1E-9 ) {
                return i;
            }
        }
        return idx-1;
    }

    /**
     * Linear interpolation through (x1,y1) and (x2,y2); e.g. score 0.8 at factor 2 and 1.2 at
     * factor 3 give 2.5 at score 1.0.
     */
    private static double interpolate(double x1, double x2, double y1, double y2, double x) {
        return y1 + (x-x1) / (x2-x1) * (y2-y1);
    }

    /**
     * Continues the line past x2 with its slope damped by throttling; e.g. scores 0.5 and 0.8 at
     * factors 1 and 2, target about 1.0 and throttling 0.9, give about 2.6. Equal scores fall back
     * to doubling y2.
     */
    private static double extrapolateRight(double x1, double x2, double y1, double y2, double x, double throttling) {
        if ( Math.abs(x1-x2) < 1E-9 ) {
            return y2*2.0;
        }
        return y2 + throttling * (x-x2) * (y2-y1) / (x2-x1);
    }

    public final void update(AbstractVMAXSystem system, double gf, IUtilizationThresholds limits) {
        lastIteration = new Iteration();
        lastIteration.score = estimateScore(system, limits, lastIteration.utilizationNumbers); // computing score and utilization map
        lastIteration.growthFactor = gf;

        collectKeysAndReportIfNeeded();

        // Saturated runs are not stored; the next try moves 10% of the way from the left boundary,
        // e.g. left 1.0 and gf 3.0 suggest 1.2.
        if (Double.isInfinite(lastIteration.score)) {
            growthFactor = gf;
            suggestedNextGrowthFactor = (leftCheckedBoundary*9.0+gf) / 10.0;
            if ( Double.isNaN(rightCheckedBoundary) || rightCheckedBoundary > gf ) {
                rightCheckedBoundary = gf;
            }
            return;
        }

        // A score of exactly 1.0 moves neither boundary.
        if (lastIteration.score < 1.0) {
            if ( Double.isNaN(leftCheckedBoundary) || leftCheckedBoundary < gf) {
                leftCheckedBoundary = gf;
            }
        } else if (lastIteration.score > 1.0) {
            if (Double.isNaN(rightCheckedBoundary) || rightCheckedBoundary > gf) {
                rightCheckedBoundary = gf;
            }
        }

        if ( Double.isNaN(lastIteration.score) ) {
            suggestedNextGrowthFactor = (leftCheckedBoundary+gf) / 2.0;
            return;
        }

        iterations.add(lastIteration);

        // First finite score: a proportional guess aimed at 90% of saturation, e.g. gf 2.0 with
        // score 0.6 suggests 3.0, then clamped.
        if ( iterations.size() == 1) {
            growthFactor = gf;
            suggestedNextGrowthFactor = 0.9 * gf / lastIteration.score;
            suggestedNextGrowthFactor = ensureBoundaries(suggestedNextGrowthFactor);
            return;
        }

        // The sort makes the search run along the score axis.
        iterations.sort(Comparator.comparingDouble(it -> it.score)); // sorting by scores for search purpose

        double[] scores = new double[ iterations.size() ];
        for (int i=0; i<iterations.size(); ++i) {
            scores[i] = iterations.get(i).score;
        }

        final double scoreGoal = 0.999999999;
        int idx = findUpperIndex(scores, scoreGoal); // finding the score axis interval containing 1.0, without skipping

        // Every stored score is at or above the goal: the lowest-scored factor caps the right
        // side, and the report utilizations are blanked to NaN.
        if (idx == 0) { // no score is below the goal
            Iteration it1 = iterations.get(idx);
            if ( Double.isNaN(rightCheckedBoundary) || rightCheckedBoundary > it1.growthFactor ) {
                // new rightCheckedBoundary is found
                rightCheckedBoundary = it1.growthFactor;
            }
            growthFactor = gf;

            // correcting utilization list for report . smarter approach required
            for (Map.Entry<IMetric, Double> entry : it1.utilizationNumbers.entrySet()) {
                double u = Double.NaN;
                utilizationNumbers.put(entry.getKey(), u);
            }

            suggestedNextGrowthFactor = (rightCheckedBoundary+leftCheckedBoundary) / 2.0;   // bisection

        } else if (idx < scores.length) {
            // common successful case
            int idx2 = idx;
            int idx1 = findPreviousIndex(scores, idx2);

            Iteration it1 = iterations.get(idx1);
            Iteration it2 = iterations.get(idx2);

            double gf1 = it1.growthFactor;
            double gf2 = it2.growthFactor;

            // Estimate where the line between the two bracketing iterations crosses score 1.0;
            // those iterations' factors become the new boundaries.
            growthFactor = interpolate(it1.score, it2.score, gf1, gf2, 1.0);
            leftCheckedBoundary = gf1;
            rightCheckedBoundary = gf2;

            for ( Map.Entry<IMetric, Double> entry: it1.utilizationNumbers.entrySet()) {
                double u1 = entry.getValue();
                // A metric missing from the upper iteration interpolates to NaN.
                double u2 = it2.utilizationNumbers.getOrDefault(entry.getKey(), Double.NaN);
                double u = interpolate(gf1, gf2, u1, u2, growthFactor);
                utilizationNumbers.put(entry.getKey(), u);
            }

            // ensureBoundaries moves the suggestion strictly inside the new bracket.
            suggestedNextGrowthFactor = ensureBoundaries(growthFactor);

        } else {
            // next point is found, but does not cover 1.0, searching for new right boundary by extrapolation
            idx = scores.length;
            final double throttling = 0.9;
            idx -= 1;
            int idx1 = findPreviousIndex(scores, idx);
            Iteration it1 = iterations.get(idx1);
            Iteration it2 = iterations.get(idx);
            double gf1 = it1.growthFactor;
            double gf2 = it2.growthFactor;
            // All scores are below the goal, so the factor with the highest score becomes the left
            // boundary.
            leftCheckedBoundary = gf2;
            growthFactor = gf;
            suggestedNextGrowthFactor = extrapolateRight(it1.score, it2.score, gf1, gf2, scoreGoal, throttling);
            // An overshoot past a known right boundary is pulled to 90% of the way toward it, e.g.
            // left 2 and right 4 give 3.8.
            if (!Double.isNaN(rightCheckedBoundary) && suggestedNextGrowthFactor > rightCheckedBoundary ) {
                suggestedNextGrowthFactor = (leftCheckedBoundary + rightCheckedBoundary*9.0) / 10.0;
            }
            suggestedNextGrowthFactor = ensureBoundaries(suggestedNextGrowthFactor);

            for ( Map.Entry<IMetric, Double> entry: it2.utilizationNumbers.entrySet()) {
                utilizationNumbers.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Captions print once, when keys are first collected; after that each update prints one line
     * for the latest iteration.
     */
    private void collectKeysAndReportIfNeeded() {
        if ( collectKeysIfNeeded(lastIteration) && printProgress) {
            System.out.println(getReportCaptions());
        }
        if ( printProgress) {
            if ( keysAreCollected() ) {
                System.out.println(report());
            }
        }
    }

    /**
     * NaN or negative inputs become 0.1, then the value is pushed strictly inside the boundaries.
     * Example: left 2, right 3 and gf 1.5 give 2.1; with no right boundary, left 2 gives 2.2.
     */
    private double ensureBoundaries(double gf) {
        if ( Double.isNaN(gf) ) {
            gf = 0.1;
        }
        if ( gf < 0.0 ) {
            gf = 0.1;
        }
        if ( !Double.isNaN(leftCheckedBoundary) && gf < leftCheckedBoundary+1E-9) {
            if ( ! Double.isNaN(rightCheckedBoundary) ) {
                gf = (leftCheckedBoundary*9.0+rightCheckedBoundary) / 10.0; // increase left boundary
            } else {
                gf = leftCheckedBoundary * 1.1;
            }
        }
        if ( !Double.isNaN(rightCheckedBoundary) && gf > rightCheckedBoundary-1E-9) {
            if ( ! Double.isNaN(leftCheckedBoundary) ) {
                gf = (leftCheckedBoundary + rightCheckedBoundary*9.0) / 10.0; // decrease right boundary
            } else {
                gf = rightCheckedBoundary * 0.9;
            }
        }
        if ( Double.isNaN(gf)) {
            gf = 0.1;
        }
        return gf;
    }

    public Iteration getLatsIteration() {
        return lastIteration;
    }

    /**
     * Returns true only on the call that fills the keys. Metrics with near-zero utilization are
     * left out, and the ordinal sort needs every key to be an enum constant.
     */
    public boolean collectKeysIfNeeded(Iteration iteration) {
        if (iteration == null) {
            return false;
        }
        if ( reportKeys != null ) {
            return false;
        }

        Iteration it = iteration;

        reportKeys = new ArrayList<>();

        for ( IMetric m: it.utilizationNumbers.keySet()) {
            Double u = it.utilizationNumbers.get(m);
            if ( Double.isNaN(u) || u == null || u >= 1E-9  ) {
                reportKeys.add(m);
            }
        }
        reportKeys.sort(Comparator.comparingInt(k -> ((Enum) k).ordinal())); // enforcing deterministic order of metrics in report

        return true;
    }

    public boolean keysAreCollected() {
        return (reportKeys != null);
    }

    /**
     * Call only after keysAreCollected is true; the column order matches report().
     */
    public final String getReportCaptions() {
        StringBuilder captions = new StringBuilder("Score, growthFactor");
        for ( Object m: reportKeys) {
            captions.append(", ").append(m);
        }
        return captions.toString();
    }

    /**
     * Produces one comma-separated line: score, growth factor, then each key's utilization from
     * the last iteration.
     */
    public final String report() {
        if (reportKeys == null) {
            return "empty1";
        }
        Iteration iteration = getLatsIteration();
        if ( iteration == null ) {
            return "empty2";
        }
        StringBuilder logLine = new StringBuilder(iteration.score + ", " + iteration.growthFactor);
        for ( Object m: reportKeys) {
            logLine.append(", ").append(iteration.utilizationNumbers.get(m));
        }
        return logLine.toString();
    }

    /**
     * Reads the utilizations at the current estimate and shortens names: the plain board
     * UTILIZATION becomes BOARD, and EM_UTILIZATION at 0.95 prints as "EM: 0.95". Absent metrics
     * print 0.00, and formatting uses the default locale. Keys must already be collected.
     */
    public String reportBottlenecks() {
        String report = "";
        for ( Object m: reportKeys) {
            if ( report.length() > 0) {
                report += "; ";
            }
            String metricStr = m.toString();
            if (metricStr.equals("UTILIZATION")) {  // this is boards utilization metric
                metricStr = "BOARD";                //  suffix _UTILIZATION will be deleted
            }
            metricStr = metricStr.replace("_UTILIZATION", "");
            report += String.format("%s: %.2f", metricStr, utilizationNumbers.getOrDefault(m, 0.0));
        }
        return report;
    }

}
