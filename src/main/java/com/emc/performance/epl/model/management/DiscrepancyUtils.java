/*
 * Measures how far two simulated systems' utilization results disagree, usually a system processed
 * from detailed configuration data against a second system rebuilt from a workload extracted from
 * it. getAllInstancesMetric turns a system into a map from instance name to a per-timestamp
 * utilization array for boards, emulations, ports and disks. The find methods pair those maps by
 * instance name and keep the largest difference, or the bottleneck samples, in a DiscrepancyData.
 * The extracted-workload entry points build the second system through SystemFactory before
 * comparing. Failures for a single instance are logged and skipped rather than aborting the
 * comparison.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IDetailedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.services.SystemFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tools to seek for a performance discrepancy. Callers should perform caching if needed.
 */
public class DiscrepancyUtils {
  /**
   * Result holder: maxDiff is d1 minus d2 at the selected sample, maxDiffD1 and maxDiffD2 are the
   * two utilizations there, and tsIdx is the sample's timestamp index in the first system's array.
   */
  public static class DiscrepancyData {
    public double maxDiff = 0.0;
    public double maxDiffD1 = 0.0;
    public double maxDiffD2 = 0.0;
    public String maxInstance = "";
    public int tsIdx;
    public boolean overutilizationIgnored;

    public double getmaxDiffPct() {
      // An empty instance name means nothing was selected; near-zero differences report 0 so the
      // division below is not attempted on an empty result.
      if (Math.abs(maxDiff) < 0.0000000000001) {
        return 0.0;
      } else {
        // Difference relative to the mean of both values, e.g. D1=0.6, D2=0.4: 200*0.2/1.0 = 40%;
        // the sign follows maxDiff.
        return 200.0 * maxDiff / (maxDiffD1 + maxDiffD2);
      }

    }

  }


  /**
   * Returns negative infinity for an empty array and throws on null, which the callers' try blocks
   * catch and log.
   */
  private static double arrayMax(double[] arr) {
    double max = Double.NEGATIVE_INFINITY;
    for (double cur : arr) {
      max = Math.max(max, cur);
    }
    return max;
  }

  /**
   * Returns utilization for all the resources using all the timestamps.
   */
  public static Map<String, double[]> getAllInstancesMetric(AbstractVMAXSystem sys) {
    // Keys are the system's unique instance names; an instance whose component is missing maps to
    // the single-value array {-1.0}, which the comparison methods clamp to 0.
    Map<String, double[]> result = new HashMap<>();

    HashMap<Integer, Component<VMAXComponent>> componentIDs = sys.getComponentID();

    for (Map.Entry<String, Set<Integer>> entry : sys.getArrayData().UniqueNameToIDMapping.entrySet()) {
      String instance = entry.getKey();
      Results.ResultCategory category;
      try {
        // The text before the first '@' must be an exact ResultCategory enum name; anything else
        // is logged and skipped.
        category = Results.ResultCategory.valueOf(instance.split("@")[0]);
      } catch (Exception e) {
        LoggerManager.getLogger().warn("Cannot detect category from " + instance);
        continue;
      }

      // Only these four categories are compared; all others are left out of the map.
      switch (category) {
        case BOARD:
        case EMULATION:
        case PORT:
        case DISK:
          break;
        default:
          continue;
      }

      // get component data
      Set<Integer> ids = entry.getValue();
      // Takes the first id in the set's iteration order; an empty set leaves -1, which normally
      // fails the lookup below.
      int id = -1;
      for (Integer index : ids) {
        id = index;
        break;
      }

      if (!componentIDs.containsKey(id)) {
        result.put(instance, new double[]{-1.0});
        continue;
      }

      Component<VMAXComponent> comp = componentIDs.get(id);
      // One value per timestamp, in the order the system produces them; the comparisons rely on
      // equal indices meaning the same timestamp in both systems.
      double[] dd = sys.GetUtilizationFromComponent(comp, category, Results.ResultType.Utilization);
      result.put(instance, dd);
    }
    return result;
  }

  /**
   * Tries to extract the DCF config from the UW, re-process it and computes maximum discrepancy over all the timestamps.
   */
  public static DiscrepancyData findMaxExtractedWorkloadDiscrepancyData(VMAXSystem system1, ArrayList<ISystemWorkload> userWorkload, ProcessOptions options, double diffThreshold) {
    IDetailedConfigurationV3 config = null;
    if (system1.getArrayData().configuration instanceof IDetailedConfigurationV3) {
      config = (IDetailedConfigurationV3) system1.getArrayData().configuration;
    }

    // Without a detailed V3 configuration there is nothing to rebuild, so an empty result (maxDiff
    // 0, percentage 0) is returned.
    if (config == null) {
      return new DiscrepancyData();
    }


    // create new system, process workload
    VMAXSystem system2 = (VMAXSystem) SystemFactory.Create(config, VMAXBuilder.getClientString());
    // The rebuilt system takes its core mapping from the first system instead of deriving one from
    // the workload, so differences come from the workload rather than from core assignment.
    system2.setUseCoreAllocationFromWorkload(false);
    system2.setCoresMapping(system1.getCoresMapping());
    system2.processWorkload(userWorkload, options);


    DiscrepancyData maxDiff = findMaxDiscrepancy(system1, system2, diffThreshold);

    return maxDiff;
  }

  /**
   * Computes maximum discrepancy.
   */
  public static DiscrepancyData findMaxDiscrepancy(AbstractVMAXSystem system1, AbstractVMAXSystem system2, double diffThreshold) {
    // use relative discrepancy
    DiscrepancyData maxDiff = new DiscrepancyData();
    // Instances present only in system2 are ignored because iteration runs over system1's keys.
    Map<String, double[]> instances1 = getAllInstancesMetric(system1);
    Map<String, double[]> instances2 = getAllInstancesMetric(system2);

    // First pass finds each system's peak utilization across all instances so the noise threshold
    // can be scaled per system.
    double maxUtil1 = Double.MIN_VALUE;
    double maxUtil2 = Double.MIN_VALUE;
    for (Map.Entry<String, double[]> entry1 : instances1.entrySet()) {

      try {
        double[] dd1 = entry1.getValue();
        // Null when system2 lacks the instance; arrayMax then throws, and the instance is logged
        // and skipped.
        double[] dd2 = instances2.get(entry1.getKey());

        double m1 = arrayMax(dd1);
        double m2 = arrayMax(dd2);

        if (maxUtil1 < m1) {
          maxUtil1 = m1;
        }

        if (maxUtil2 < m2) {
          maxUtil2 = m2;
        }
      } catch (Exception e) {
        LoggerManager.getLogger().error(entry1.getKey() + " " + e.getClass().getSimpleName() + ": " + e.getMessage());
        continue;
      }

    }


    // E.g. diffThreshold 0.01 and a system1 peak of 0.8 give 0.008; samples below both scaled
    // thresholds are ignored.
    double diffThreshold1 = maxUtil1 * diffThreshold;
    double diffThreshold2 = maxUtil2 * diffThreshold;


    for (Map.Entry<String, double[]> entry1 : instances1.entrySet()) {
      try {
        double[] dd1 = entry1.getValue();
        double[] dd2 = instances2.get(entry1.getKey());

        for (int i = 0; i < dd1.length; i++) {
          double d1 = dd1[i];
          // When system2 has fewer timestamps, its missing samples count as -1 and are then
          // clamped to 0, so they still compare against d1.
          double d2 = -1.0;
          if (i < dd2.length) {
            d2 = dd2[i];
          }

          // Negative values, including the -1 missing-component marker, are treated as zero
          // utilization.
          if (d1 < 0) {
            d1 = 0;
          }
          if (d2 < 0) {
            d2 = 0;
          }

          // do no compare nearly-zero values
          if (Math.abs(d1) < diffThreshold1 && Math.abs(d2) < diffThreshold2) {
            continue;
          }


          double diff = d1 - d2;

          // Compares magnitudes, so the largest gap in either direction wins; on equal magnitude
          // the first sample found is kept.
          if (Math.abs(diff) > Math.abs(maxDiff.maxDiff)) {
            maxDiff.maxDiff = diff;
            maxDiff.maxDiffD1 = d1;
            maxDiff.maxDiffD2 = d2;
            maxDiff.maxInstance = entry1.getKey();
            maxDiff.tsIdx = i;
          }


        }
      } catch (Exception e) {
        LoggerManager.getLogger().error(entry1.getKey() + " " + e.getClass().getSimpleName() + ": " + e.getMessage());
        continue;
      }

    }
    return maxDiff;
  }

  /**
   * Computes maximum discrepancy for the given timestamp.
   */
  public static DiscrepancyData findMaxDiscrepancyForATimestamp(AbstractVMAXSystem system1, AbstractVMAXSystem system2, int tsIdx1, int tsIdx2, double minUtilToCheck) {
    // Same comparison for one chosen timestamp per system, with an absolute utilization floor
    // instead of one scaled by peak utilization.
    DiscrepancyData maxDiff = new DiscrepancyData();
    Map<String, double[]> instances1 = getAllInstancesMetric(system1);
    Map<String, double[]> instances2 = getAllInstancesMetric(system2);
    for (Map.Entry<String, double[]> entry1 : instances1.entrySet()) {
      try {
        double[] dd1 = entry1.getValue();
        double[] dd2 = instances2.get(entry1.getKey());

        // If either index is out of range the instance is skipped; an error is logged only when
        // exactly one side lacks data.
        if (tsIdx1 >= dd1.length || tsIdx2 >= dd2.length) {
          if (tsIdx1 >= dd1.length && tsIdx2 < dd2.length)
            LoggerManager.getLogger().error("Missing data for the system1: " + entry1.getKey() + " timestamp " + tsIdx1);
          else if (tsIdx1 < dd1.length && tsIdx2 >= dd2.length) {
            LoggerManager.getLogger().error("Missing data for the system2: " + entry1.getKey() + " timestamp " + tsIdx2);
          }
          continue;
        }
        // Clamping maps the -1 missing-component marker to zero.
        double d1 = Math.max(dd1[tsIdx1], 0.0);
        double d2 = Math.max(dd2[tsIdx2], 0.0);

        // do no compare nearly-zero values
        if (Math.abs(d1) < minUtilToCheck && Math.abs(d2) < minUtilToCheck) {
          continue;
        }

        double diff = d1 - d2;

        if (Math.abs(diff) > Math.abs(maxDiff.maxDiff)) {
          maxDiff.maxDiff = diff;
          maxDiff.maxDiffD1 = d1;
          maxDiff.maxDiffD2 = d2;
          maxDiff.maxInstance = entry1.getKey();
          // Records system1's index; tsIdx2 is not stored.
          maxDiff.tsIdx = tsIdx1;
        }
      } catch (Exception e) {
        LoggerManager.getLogger().error(entry1.getKey() + " " + e.getClass().getSimpleName() + ": " + e.getMessage());
        continue;
      }
    }
    return maxDiff;
  }


  /**
   * Tries to extract the DCF config from the UW, re-process it and computes maximum discrepancy in the max utilization over all the timestamps.
   * This method handles cases when temporal distributions tries to "hide" bottlenecks
   * A-------B--------C--->
   * A is the bottleneck, since its computed for the max over the timestamps, it can be lower since B and C may be greater (and distributed in time), although U(A)==U(B)==U(C)
   * DUW assumes that bottleneck is B or C cause U(B)>U(A)
   */
  public static DiscrepancyData[] findBottleneckDiscrepancy(VMAXSystem system1, List<ISystemWorkload> userWorkload, ProcessOptions options) {
    // Index 0 tracks the sample where the first system peaks, index 1 where the rebuilt system
    // peaks; both stay empty if no V3 configuration exists.
    DiscrepancyData maxDiff1 = new DiscrepancyData();
    DiscrepancyData maxDiff2 = new DiscrepancyData();

    DiscrepancyData[] maxDiffs = new DiscrepancyData[]{maxDiff1, maxDiff2};


    IDetailedConfigurationV3 config = null;

    if (system1.getArrayData().configuration instanceof IDetailedConfigurationV3) {
      config = (IDetailedConfigurationV3) system1.getArrayData().configuration;
    }

    if (config == null) {
      return maxDiffs;
    }

    // The caller's options object is changed while the workload is processed and then set back to
    // the value read here.
    boolean oldCalculateMaxGF = options.getCalculateMaxGF();
    options.setCalculateMaxGF(false);

    // create new system, process workload
    VMAXSystem system2 = (VMAXSystem) SystemFactory.Create(config, VMAXBuilder.getClientString());
    system2.setUseCoreAllocationFromWorkload(false);
    system2.setCoresMapping(system1.getCoresMapping());

    system2.processWorkload(userWorkload, options);
    options.setCalculateMaxGF(oldCalculateMaxGF);


    Map<String, double[]> instances1 = getAllInstancesMetric(system1);
    Map<String, double[]> instances2 = getAllInstancesMetric(system2);
    for (Map.Entry<String, double[]> entry1 : instances1.entrySet()) {

      try {
        double[] dd1 = entry1.getValue();
        double[] dd2 = instances2.get(entry1.getKey());

        for (int i = 0; i < dd1.length; i++) {
          double d1 = dd1[i];
          // Throws when system2 has fewer timestamps; the catch then drops the rest of this
          // instance.
          double d2 = dd2[i];

          // do not check the case when there was an overutilization
          if (d1 > 0.999999) {
            // A sample at or near full utilization on either side is skipped; because of the early
            // continue, a saturated d1 also hides that sample's d2 from the second tracker.
            maxDiff1.overutilizationIgnored = true;
            continue;
          }
          if (d2 > 0.999999) {
            maxDiff2.overutilizationIgnored = true;
            continue;
          }


          double diff = d1 - d2;

          // Strictly greater keeps the first of equal peaks; the stored difference is taken at
          // system1's peak sample, not the largest difference.
          if (maxDiff1.maxDiffD1 < d1) {
            maxDiff1.maxDiff = diff;
            maxDiff1.maxDiffD1 = d1;
            maxDiff1.maxDiffD2 = d2;
            maxDiff1.maxInstance = entry1.getKey();
            maxDiff1.tsIdx = i;
          }

          // Mirrors the tracker above for the peak of the rebuilt system.
          if (maxDiff2.maxDiffD2 < d2) {
            maxDiff2.maxDiff = diff;
            maxDiff2.maxDiffD1 = d1;
            maxDiff2.maxDiffD2 = d2;
            maxDiff2.maxInstance = entry1.getKey();
            maxDiff2.tsIdx = i;
          }
        }
      } catch (Exception e) {
        LoggerManager.getLogger().error(entry1.getKey() + " " + e.getClass().getSimpleName() + ": " + e.getMessage());
        continue;
      }


    }

    return maxDiffs;
  }

  private double findMaxExtractedWorkloadDiscrepancy(VMAXSystem system1, ArrayList<ISystemWorkload> userWorkload, ProcessOptions options) {
    // Differences are ignored where both values are below 1% of their system's peak utilization.
    double diffThreshold = 0.01;

    DiscrepancyData maxDiff = findMaxExtractedWorkloadDiscrepancyData(system1, userWorkload, options, diffThreshold);

    double result = maxDiff.getmaxDiffPct();

    // An empty instance name means no sample passed the threshold.
    if (maxDiff.maxInstance.length() == 0) {
      LoggerManager.getLogger().info("Discrepancies of utilization > " + diffThreshold + " not detected");
    } else {
      LoggerManager.getLogger().info("Maximal discrepancy=" + Math.round(result * 100.0) / 100 + "% " + maxDiff.maxInstance + " DCF=" + maxDiff.maxDiffD1 + " UW=" + maxDiff.maxDiffD2 + " at ts " + maxDiff.tsIdx);
    }
    return result;
  }

  /**
   * Checks maximum discrepancy in the max utilization over all the timestamps.
   *
   * @return % of discrepancy
   */
  public static double findMaxExtractedWorkloadBottleneckDiscrepancy(VMAXSystem system1, ArrayList<ISystemWorkload> userWorkload, ProcessOptions options) {
    DiscrepancyData[] maxDiffs = findBottleneckDiscrepancy(system1, userWorkload, options);

    DiscrepancyData maxDiff1 = maxDiffs[0];
    DiscrepancyData maxDiff2 = maxDiffs[1];

    double result1 = maxDiff1.getmaxDiffPct();
    double result2 = maxDiff2.getmaxDiffPct();

    if (maxDiff1.maxInstance.length() == 0) {
      LoggerManager.getLogger().info("Discrepancies of utilization > not detected");
    } else {
      LoggerManager.getLogger().info("DCF bottleneck discrepancy=" + result1 + "% " + maxDiff1.maxInstance + " DCF=" + maxDiff1.maxDiffD1 + " UW=" + maxDiff1.maxDiffD2 + " at ts " + maxDiff1.tsIdx + ", has overutilization: " + maxDiff1.overutilizationIgnored);
      LoggerManager.getLogger().info("UW bottleneck discrepancy=" + result2 + "% " + maxDiff2.maxInstance + " DCF=" + maxDiff2.maxDiffD1 + " UW=" + maxDiff2.maxDiffD2 + " at ts " + maxDiff2.tsIdx + ", has overutilization: " + maxDiff2.overutilizationIgnored);
    }
    // Returns whichever percentage has the larger magnitude, keeping its sign; on a tie the
    // rebuilt-system result is returned.
    return Math.abs(result1) > Math.abs(result2) ? result1 : result2;
  }

  /**
   * Checks for discrepancy for the UW and displays it to the log.
   */
  public static void checkExtractedWorkloadDiscrepancy(VMAXSystem vmax3, ProcessOptions options) {
    // The cast fails with ClassCastException if the configuration is not a detailed V3
    // configuration, before any comparison runs.
    ArrayList<ISystemWorkload> userWorkload = DetailedApplicationWorkload.extract((IDetailedConfigurationV3) vmax3.getArrayData().configuration, vmax3);
    double errorThresholdPct = 80.0;
    double warningThresholdPct = 20.0;
    double discrepancy = findMaxExtractedWorkloadBottleneckDiscrepancy(vmax3, userWorkload, options);

    String msg = "Growth Factor encountered DCF/UW discrepancy " + discrepancy + "%";

    // Compares the signed percentage, so negative discrepancies always log at info level; e.g. 85
    // logs an error, 30 a warning, 15 info.
    if (discrepancy > errorThresholdPct) {
      LoggerManager.getLogger().error(msg);
    } else if (discrepancy > warningThresholdPct) {
      LoggerManager.getLogger().warn(msg);
    } else {
      LoggerManager.getLogger().info(msg);
    }
  }

}
