/*
 * Estimates array response time for a user workload by weighting measured lab response times by
 * how close each measured workload is to the user's. A static initializer loads platforms, IO
 * types, workload definitions and measurements once from a database bundled as a class resource,
 * and the estimation and lookup methods read these shared static fields. An estimate maps model
 * and engine count to a platform id, turns the growth factor into a utilization percentile,
 * fetches the measurements stored per tens of percent, and averages them per IO type with weights
 * of one over the workload distance, interpolating between neighbouring tens when needed. The
 * public static tuning fields change distances and data selection for all later calls.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ResponseTimeInfo;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.DiskQueueDepthAdvisor;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.PlatformEntity;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.ResponseTimeEntity;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.WorkloadDefinitionEntity;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.utilities.RtDbOperator;
import com.emc.performance.epl.utilities.common.base.NotImplementedException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ResponseTimeEstimator {

    /**
     * Exponent applied to each coordinate difference in distance; with the default 2.0 every term
     * is a squared difference.
     */
    public static double distancePower = 2.0;
    /**
     * Multiplies both workloads' average sizes before they are compared, so a size difference of 1
     * becomes 18, which is 324 once squared with the default power.
     */
    public static double sizeFactor = 18.0;
    /**
     * Passed to every measurement query in getResponseTimeData, so changing it affects all later
     * estimates.
     */
    public static boolean skipCompressedData = false;

    /**
     * Filled once by the static initializer; if the database cannot be opened or reading fails,
     * these fields stay null.
     */
    private static List<PlatformEntity> platformEntities;
    /**
     * Keyed by workload id, which is how each measurement's workload is resolved.
     */
    private static Map<Integer, WorkloadDefinitionEntity> workloadDefinitionEntities;
    /**
     * Same definitions keyed by name, in the order the id map yields them; a repeated name keeps
     * the last definition.
     */
    private static Map<String, WorkloadDefinitionEntity> workloadDefinitionByName;
    private static ResponseTimeMeasurements responseTimeEntities;

    static {
        // A missing resource makes getDatabasePath throw outside any try block, so that exception
        // escapes class initialization; other database errors are printed and swallowed.
        readDataFromDatabase();
    }

    /**
     * Builds a file-name style suffix naming the settings, with every dot turned into 'p'. With
     * the defaults it is '_size18p0', because sizeFactor is compared with 1.0, not 18; '_default'
     * appears only for skipCompressedData false, distancePower 2.0 and sizeFactor 1.0. With
     * skipCompressedData true and distancePower 3 it is '_uncomp_distPow3p0_size18p0'.
     */
    public static String getSettingsStr() {
        String res = "";
        if(skipCompressedData) {
            res += "_uncomp";
        }
        if(distancePower != 2.0) {
            res += "_distPow" + distancePower;
        }
        if(sizeFactor != 1.0) {
            res += "_size" + sizeFactor;
        }
        if(res.length() == 0) {
            res = "_default";            
        }
        res = res.replaceAll("\\.", "p");
        return res;
    }

    public static String getSettingsCaptionsCsv() {
        // Same order as the values produced by getSettingsValuesCsv.
        String res = "skipCompressedData, distancePower, sizeFactor";
        return res;
    }

    public static String getSettingsValuesCsv() {
        // With the defaults the result is 'false, 2.0, 18.0'.
        String res = "";
        res += skipCompressedData;
        res += ", " + distancePower;
        res += ", " + sizeFactor;
        return res;
    }

    // read response time data from database
    private static void readDataFromDatabase() {

        // Reads in a fixed order: platforms, then IO types just before workload definitions, then
        // measurements.
        RtDbOperator dbOperator = connectToDataBase();

        try {
            if (dbOperator.isOpen()) {
                readPlatforms(dbOperator);
                readWorkloadDefinition(dbOperator);
                readResponseTimeData(dbOperator);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closes the operator whenever it ended up open, including after a read failure.
            if (dbOperator.isOpen())
                dbOperator.close();
        }
    }

    private static void readResponseTimeData(RtDbOperator dbOperator) {
        responseTimeEntities = dbOperator.loadResponseTimeData();
    }

    private static void readWorkloadDefinition(RtDbOperator dbOperator) {
        dbOperator.loadIoTypes();  // load io types
        workloadDefinitionEntities = dbOperator.loadWorkloadDefinitions();
        workloadDefinitionByName = new LinkedHashMap<>();
        for (WorkloadDefinitionEntity ent : workloadDefinitionEntities.values()) {
            workloadDefinitionByName.put(ent.getName(), ent);
        }
    }

    private static void readPlatforms(RtDbOperator dbOperator) {
        platformEntities = dbOperator.loadPlatforms();
    }

    // connect to the response time database bundled as a resource
    private static RtDbOperator connectToDataBase() {
        RtDbOperator dbOperator = new RtDbOperator();
        String dbPath = getDatabasePath();
        try {
            // An open failure is only printed; the operator is still returned, and
            // readDataFromDatabase checks isOpen before reading.
            dbOperator.open(dbPath);
        } catch (Exception e) {
            System.out.println(dbOperator.getError());
            if (dbOperator.isOpen())
                dbOperator.close();
        }
        return dbOperator;
    }

    private static String getDatabasePath() {
        String perf_db_name = "EplResponseTimeData.db3";
        // Looked up at the classpath root; a missing resource is logged and raised as
        // IllegalArgumentException.
        URL url = ResponseTimeEstimator.class.getResource("/" + perf_db_name);
        if (url == null) {
            String message = "[ResponseTimeEstimator] Couldn't locate resource: " + perf_db_name;
            LoggerManager.getLogger().error(message);
            throw new IllegalArgumentException(message);
        }
        String path = url.toExternalForm();
        // The ':resource:' prefix plus the URL's external form is what RtDbOperator.open receives
        // as the path.
        return ":resource:" + path;
    }

    public static List<String> getWorkloadNames() {
        // Returns a new list, so callers may change it; order follows the name map's insertion
        // order.
        return new ArrayList<>(workloadDefinitionByName.keySet());
    }

    // get platform response time data for the given model, engines, compression and workloadName.
    public static ResponseTimeEntity getRtEntity(VMAXModel model, int engines, double compression, String workloadName, int ind) {
        // Returns null for an unknown workload name, whereas an unmatched model and engine count
        // makes convertModelToPlatformId throw.
        WorkloadDefinitionEntity wd = workloadDefinitionByName.get(workloadName);
        if (wd == null)
            return null;
        int platformId = convertModelToPlatformId(model, engines);
        return responseTimeEntities.getRtEntity(platformId, compression, wd.getId(), ind);
    }

    // estimate response time
    public static double estimateResponseTime(ISystemWorkload currentWorkload, VMAXModel model, int engines, double growthFactor) {
        // No distance map is filled and no measurements are excluded.
        return estimateResponseTime(currentWorkload, model, engines, growthFactor, null, null, null);
    }


    public static double estimateResponseTime(ISystemWorkload currentWorkload, VMAXModel model, int engines, double growthFactor, Map<String, Double> distanceMap) {
        // Same as above, and also records the distance to each measurement visited into
        // distanceMap.
        return estimateResponseTime(currentWorkload, model, engines, growthFactor, distanceMap, null, null);
    }


    public static double estimateResponseTime(ISystemWorkload userWorkload, VMAXModel model, int engines, double growthFactor,
                                              Map<String, Double> distanceMap,
                                              String workloadNameToExclude, Double compressionToExclude) {

        WorkloadDefinitionEntity userWorkloadDefinition = WorkloadDefinitionEntity.create(userWorkload);
        double userCompression = WorkloadHelper.getAvarageCompressedPct(userWorkload);
        // A growth factor of 0 is rejected, one below 1 gives NaN.
        if (growthFactor == 0) {
            throw new IllegalArgumentException("Growth factor can't be zero");
        }
        if (growthFactor < 1) {
            return Double.NaN;
        }

        // Stays 0, the same value getResponseTimeContributions passes when nothing is excluded, if
        // no name is given or the name is unknown.
        int workloadIdToExclude = 0;
        if (workloadNameToExclude != null && !workloadNameToExclude.isEmpty()) {
            WorkloadDefinitionEntity wdef = workloadDefinitionByName.get(workloadNameToExclude);
            if (wdef != null) {
                workloadIdToExclude = wdef.getId();
            }
        }
        // calculate current percentile
        // 100  -------- rt within given growth factor
        // percentileInt --------- rt at current utilization
        Integer percentileInt = getPercentile(growthFactor);
        // growthFactor is at least 1 here, so the percentile never exceeds 100%: 1.6 gives 1/1.6 =
        // 0.625, rounded to 63, while 1.0 is clamped to 90 and 20 to 10. Only a NaN growth factor
        // reaches this null case.
        if (percentileInt == null) {
            return Double.NaN;
        }

        // get platformId:
        int platformId = convertModelToPlatformId(model, engines);

        // extract response time list from database:
        // if percentile % 10 == 0 - just take the data from the given percentile
        if ((percentileInt % 10) == 0) {
            // Example: growth factor 2 gives 50, so the measurements at index 5 are used directly.
            List<ResponseTimeEntity> responseTimeEntities = getResponseTimeData(platformId, percentileInt, workloadIdToExclude, compressionToExclude);
            return estimateResponseTime(userWorkloadDefinition, userCompression, responseTimeEntities, distanceMap);
        }

        // use interpolation between given and higher percentile
        int lowIndex = percentileInt / 10;
        // Example: 63 gives lowIndex 6, so estimates are made from the measurements at 60 and 70.
        List<ResponseTimeEntity> responseTimeEntities = getResponseTimeData(platformId, lowIndex * 10, workloadIdToExclude, compressionToExclude);
        double rtLowIndex = estimateResponseTime(userWorkloadDefinition, userCompression, responseTimeEntities, distanceMap);
        responseTimeEntities = getResponseTimeData(platformId, (lowIndex + 1) * 10, workloadIdToExclude, compressionToExclude);
        double rtHighIndex = estimateResponseTime(userWorkloadDefinition, userCompression, responseTimeEntities, distanceMap);
        // The two estimates are paired with indices 6 and 7 and evaluated at 63 / 10.0 = 6.3.
        return DiskQueueDepthAdvisor.interpolate(lowIndex, lowIndex + 1, rtLowIndex, rtHighIndex, percentileInt / 10.0);
    }

    private static Integer getPercentile(double growthFactor) {
        // Example: 4 gives 0.25 and then 25; a growth factor below 1 gives a fraction above 1,
        // which adjustPercentile rejects with IllegalArgumentException.
        Double percentile = 1.0 / growthFactor;
        percentile = adjustPercentile(percentile);
        // Double.equals treats NaN as equal to NaN, unlike ==, so this detects a NaN percentile.
        if (percentile.equals(Double.NaN))
            return null;
        int percentileInt = (int) Math.round(100.0 * percentile);
        return percentileInt;
    }

    // get top n response time contributors for response time for user workload assuming given growth factor
    public static List<ResponseTimeContribution> getTopContributors(ISystemWorkload userWorkload, VMAXModel model, int engines, double growthFactor, int n) {
        // Each measurement at the percentile yields a contribution unless a close one
        // short-circuits to a single entry; an n larger than the list returns all of them.
        List<ResponseTimeContribution> allContributions = getResponseTimeContributions(userWorkload, model, engines, growthFactor);

        // sort by contribution and take the n top
        return allContributions.stream()
                .sorted(Comparator.comparing(ResponseTimeContribution::getContribution).reversed())
                .limit(n)
                .collect(Collectors.toList());
    }

    // get list of contributors to response time from each of the history workloads
    private static List<ResponseTimeContribution> getResponseTimeContributions(ISystemWorkload userWorkload,
                                                                               VMAXModel model, int engines, double growthFactor) {
        // Unlike the estimate, nothing is interpolated: getResponseTimeData floors the percentile
        // to a ten, so 63 reads index 6. The growth factor is not range checked, so a value below
        // 1 makes adjustPercentile throw.
        List<ResponseTimeContribution> responseTimeContributions = new ArrayList<>();
        // convert the user workload to workload entity:
        WorkloadDefinitionEntity userWorkloadDefinition = WorkloadDefinitionEntity.create(userWorkload);
        // calculate current percentile (100% -> 1)
        Integer percentileInt = getPercentile(growthFactor);

        // get platformId:
        int platformId = convertModelToPlatformId(model, engines);

        // extract response time list from database:
        // get response time list for the user workload and given platform
        List<ResponseTimeEntity> responseTimeEntities = getResponseTimeData(platformId, percentileInt, 0, null);

        // get user compression:
        double userCompression = WorkloadHelper.getAvarageCompressedPct(userWorkload);
        // go over the list of workloads of the lab
        for (ResponseTimeEntity responseTimeEntity : responseTimeEntities) {
            // Resolves the measured workload by id from the statically loaded map.
            WorkloadDefinitionEntity workloadDefinition = workloadDefinitionEntities.get(responseTimeEntity.getWorkloadId());

            ResponseTimeContribution responseTimeContribution = new ResponseTimeContribution(responseTimeEntity);
            responseTimeContributions.add(responseTimeContribution);

            // calculate workload distance
            double distance = workloadDistance(workloadDefinition,
                    userCompression,
                    userWorkloadDefinition,
                    responseTimeEntity.getCompression());
            // A measurement within distance 16, boundary included, replaces all others: it gets
            // the largest weight and is returned alone, discarding contributions collected so far.
            if (distance <= 16) {
                responseTimeContribution.setWeight(Double.MAX_VALUE);
                return Collections.singletonList(responseTimeContribution); // return immediately with just this one point
            }

            // Inverse distance: distances 32 and 64 give weights 0.03125 and 0.015625, so the
            // nearer workload counts twice as much.
            double weight = 1.0 / distance;

            // set the weight in the contribution data structure:
            responseTimeContribution.setWeight(weight);
        }
        return responseTimeContributions;
    }

    // estimate response time for user workload considering the given list of response time contributions
    private static double estimateResponseTime(WorkloadDefinitionEntity userWorkloadDefinition, double userCompression,
                                               List<ResponseTimeEntity> responseTimeEntities,
                                               Map<String, Double> distanceMap) {

        // For each IO type of the user workload, averages the measured response times for that
        // type weighted by 1/distance, scales the average by the type's percentage and sums over
        // the types.
        if (responseTimeEntities.size() == 0)
            throw new IllegalArgumentException("empty response time list");

        // calculate average weighted response time per each io type:
        double totalRt = 0.0;
        // get IoTypes list
        Map<EplIoType, double []> componentMap = userWorkloadDefinition.getComponentMap();

        // go over the component map
        for (Map.Entry<EplIoType, double []> compEntry : componentMap.entrySet()) {
            EplIoType ioType = compEntry.getKey();
            // Element 0 is the IO type's share in percent, as the division by 100 below shows.
            double pct = compEntry.getValue()[0];

            // skip io type with 0.0 percent
            if (pct < 1e-6)
                continue;

            // calculate and weighted response time per component
            double denominator = 0.0;
            double numerator = 0.0;
            // for each record in the response time list:
            for (ResponseTimeEntity responseTimeEntity : responseTimeEntities) {
                // Measurements without per-IO-type data, or without an entry for this IO type, are
                // left out of this type's average.
                if (responseTimeEntity.getRtByIoType() == null)
                    continue;

                // get response time per IoType from the RtByIoType Map.
                // The IoType must be included in the response time calculation
                Double rtToCollect = responseTimeEntity.getRtByIoType().getOrDefault(ioType, null);
                if (rtToCollect == null)
                    continue;

                // calculate the distance between the user workload and the response time list entity workload
                WorkloadDefinitionEntity workloadDefinition = workloadDefinitionEntities.get(responseTimeEntity.getWorkloadId());

                // Distance is recomputed for every IO type, so each measurement is compared once
                // per type.
                double distance = workloadDistance(userWorkloadDefinition, userCompression,
                        workloadDefinition, responseTimeEntity.getCompression());

                // Keyed by workload name and compression; later visits overwrite the same key with
                // the same distance, and recording stops at an early return.
                if (distanceMap != null) {
                    assert workloadDefinition != null;
                    distanceMap.put(workloadDefinition.getName() + " " + responseTimeEntity.getCompression(), distance);
                }

                // The first measurement closer than 16 ends the whole estimate with its overall
                // response time, not just this IO type's value; this also keeps a zero distance
                // out of the division below.
                if (distance < 16) {
                    // we reuse data that close enough to the user workload
                    return responseTimeEntity.getResponseTime();
                }

                // 1 / d^p formula
                // 1 -> 1; 2-> 0.25; 3-> 0.1; 4 -> 0.06
                numerator += rtToCollect / distance;
                // Example: response times 2.0 and 4.0 at distances 20 and 40 give numerator 0.2
                // and denominator 0.075, an average of about 2.67.
                denominator += 1 / distance;
            }

            // With a 40% share the example adds 0.4 × 2.67 ≈ 1.07; if no measurement had data for
            // this IO type, 0/0 makes the total NaN.
            totalRt += (pct / 100.0) * (numerator / denominator);
        }
        return totalRt;
    }

    private static List<ResponseTimeEntity> getResponseTimeData(int platformId, int percentile,
                                                                int workloadToExclude, Double compressionToExclude) {
        // Floors the percent to a tens index: 60 and 63 both give 6, and 90 gives 9.
        int index = percentile / 10;
        List<ResponseTimeEntity> res = responseTimeEntities.getResponseTimeData(platformId, index, workloadToExclude, compressionToExclude, skipCompressedData);
        if (res.size() == 0)
            throw new IllegalArgumentException("empty response time list");

        return res;
    }

    /**
     * Bounds the utilization fraction to the range the stored data covers: 0.95 becomes 0.9 and
     * 0.05 becomes 0.1, while anything above 1 is rejected.
     */
    private static double adjustPercentile(double percentile) {

        if (percentile > 1) // can't estimate RT when the current workload is more than 100% of the capacity
            throw new IllegalArgumentException("Can't estimate RT when the current workload has more than 100% utilization");

        if (percentile > 0.9) // use 90% string for more than 90%
            percentile = 0.9;
        if (percentile < 0.1) // use 10% string for less than 10%
            percentile = 0.1;

        return percentile;
    }

    private static int convertModelToPlatformId(VMAXModel model, int engines) {

        // The model's numeric value is matched as a substring of platform names.
        int modelValue = model.getValue();
        // Counts above 2 are looked up as 2, so 4 engines use 2-engine data; the first platform in
        // load order that matches both count and name is chosen.
        if (engines > 2)
            engines = 2;

        for (PlatformEntity platformEntity : platformEntities) {
            if (platformEntity.getEngineCount() != engines)
                continue;

            // locate the platform whose name contains the model value
            if (platformEntity.getName().contains(String.valueOf(modelValue))) {
                return platformEntity.getId();
            }
        }
        // An unmatched platform is an error, not a null result.
        throw new IllegalArgumentException("Can't find data for model:" + model + " with " + engines + " engines");
    }

    public static ResponseTimeInfo getWorkloadResponseTimeEstimation(int timestamp, SystemWideWorkloadVs systemWideWorkload, double growthFactor) {
        throw new NotImplementedException();
    }

    //**************************** workload distance *************************
    private static double workloadDistance(WorkloadDefinitionEntity w1, double compression1,
                                           WorkloadDefinitionEntity w2, double compression2) {

        // bigger 'size' coordinate mean that we weight it more

        double avgSize1 = w1.averageSize() * sizeFactor;
        // Both sizes are scaled by sizeFactor before comparing, so size differences weigh 18 times
        // more, with the default, before the power is applied.
        double avgSize2 = w2.averageSize() * sizeFactor;

        // Sums per-coordinate terms of |a-b| raised to distancePower, so the result is the same in
        // either workload order; compressions are truncated to int first, so 50.7 and 47.2 compare
        // as 50 and 47, adding 9 with power 2.
        return
                distance(w1.getRrhPercentile(), w2.getRrhPercentile()) + // rrh
                distance(w1.getRrmPercentile(), w2.getRrmPercentile()) + // rrm
                distance(w1.getRwhPercentile(), w2.getRwhPercentile()) + // rwh
                distance(w1.getRwmPercentile(), w2.getRwmPercentile()) + // rwm
                distance(w1.getSrPercentile(), w2.getSrPercentile()) + // read streams
                distance(w1.getSwPercentile(), w2.getSwPercentile()) + // write streams
                distance((int) compression1, (int) compression2) +
                distance(avgSize1, avgSize2); // average size
    }

    private static double distance(double x1, double x2) {
        // Taking the absolute value keeps fractional powers defined; with power 2 a difference of
        // 3 becomes 9.
        return Math.pow(Math.abs(x1 - x2), distancePower);
    }

    public static ISystemWorkload getWorkloadSample(String workloadName, double iops, double compression) {
        // Returns null for a workload name not among the loaded definitions.
        WorkloadDefinitionEntity w = workloadDefinitionByName.get(workloadName);
        if (w != null)
            return w.getWorkloadSample(iops, compression);

        return null;
    }

}
