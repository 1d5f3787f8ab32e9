/*
 * Tests the reliability Calculator and its Stub helper against the closed forms they should
 * reproduce. The config helper puts one disk group and one data pool on a V3 or V4 simplified
 * configuration, and the Calculator reads them back to pick MTBF, rebuild time and protection. The
 * tests compare protections, disk models and RTOs, recompute rebuild times from their fitted
 * formulas, and check the error results returned for inputs that cannot be modelled. The last test
 * checks that FindMaximalDiskCount grows a pool in whole groups while it stays under a failure
 * target.
 */
package com.emc.performance.epl.services.reliability;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.services.ISimplifiedConfigImplementation;
import com.emc.performance.epl.services.SimplifiedConfigurationV3;
import com.emc.performance.epl.services.SimplifiedConfigurationV4;
import com.emc.performance.epl.services.reliability.calculations.InputParametersSet;
import com.emc.performance.epl.services.reliability.calculations.RaidRedundancy1ReliabilityModel;
import com.emc.performance.epl.services.reliability.calculations.V4FlexRaid;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReliabilityTest {

    /** One disk group of the given sizer model and count, one data pool on it. */
    static <C extends ISimplifiedConfiguration & ISimplifiedConfigImplementation> C config(C config,
            String model, int disks, EplProtection protection) {
        // A mutable ArrayList, since setDiskGroups may get a list that is later changed; the pool
        // refers to the group by the name "DG", and a mismatch is reported as an error.
        config.setDiskGroups(new ArrayList<>(List.of(new DiskGroupData("DG", model, disks, 0))));
        config.setDataPools(List.of(new DataPoolDataVmax("Pool", "DG", protection)));
        return config;
    }

    static SimplifiedConfigurationV3 v3(String model, EplProtection protection) {
        // 64 disks divide evenly into 8 groups of 7+1 or 6+2.
        return config(new SimplifiedConfigurationV3(), model, 64, protection);
    }

    @Test
    void reliabilityFollowsDiskModelProtectionAndRto() throws Exception {
        // The trailing 0 is the remote-protection argument; the call with 1 below shows that it
        // raises reliability.
        ReliabilityResult raid5 = Calculator.CalculateReliability(v3("1.2TB 10K SAS", EplProtection.RAID5_7p1), 0);
        ReliabilityResult raid6 = Calculator.CalculateReliability(v3("1.2TB 10K SAS", EplProtection.RAID6_6p2), 0);
        ReliabilityResult nearline = Calculator.CalculateReliability(v3("2TB 7.2K SAS", EplProtection.RAID5_7p1), 0);
        // All three must succeed, or the comparisons below would be made on NaN results.
        assertTrue(raid5.Succeeded && raid6.Succeeded && nearline.Succeeded);
        // a second parity disk cuts the loss probability by orders of magnitude
        assertTrue(1 - raid6.Reliability < (1 - raid5.Reliability) / 1000);
        // the 7.2K disk fails more often and rebuilds more slowly
        assertTrue(nearline.Reliability < raid5.Reliability && nearline.Availability < raid5.Availability);
        assertTrue(Calculator.calculateAverageRebuildTime(v3("2TB 7.2K SAS", EplProtection.RAID5_7p1))
                > Calculator.calculateAverageRebuildTime(v3("1.2TB 10K SAS", EplProtection.RAID5_7p1)));
        // the same pool through the DiskPool overload, and with remote (RDF) protection
        assertEquals(raid5.Reliability, Calculator.CalculateReliability(
                List.of(new DiskPool("EL1200K", "RAID5_7P1", 64)), 0).Reliability, 1e-15);
        // With 1 for the last argument, the same pool counts as protected by a remote copy and
        // comes out more reliable.
        assertTrue(Calculator.CalculateReliability(v3("1.2TB 10K SAS", EplProtection.RAID5_7p1), 1).Reliability
                > raid5.Reliability);

        // a longer recovery time objective lowers availability only
        ReliabilityResult rto10 = Calculator.CalculateReliability("V3SAS120010K", 64, "RAID5_7P1", 10, true, true, 0);
        // The RTO, 10 or 100 here, enters availability only, so the two reliabilities must match
        // to 1e-15.
        ReliabilityResult rto100 = Calculator.CalculateReliability("V3SAS120010K", 64, "RAID5_7P1", 100, true, true, 0);
        assertEquals(rto10.Reliability, rto100.Reliability, 1e-15);
        assertTrue(rto100.Availability < rto10.Availability);
        // 64 disks are 8 independent 7+1 groups, each with the disk's MTBF and rebuild time
        double groupLoss = Stub.EvaluateSingleConnectedPoolUnreliability(
                Calculator.getRebuildTime("V3SAS120010K", "RAID5_7P1", RebuildModel.VMAX3), 1_600_000, 1, 8, true);
        // Independent groups multiply: reliability is (1 - groupLoss) to the eighth power.
        assertEquals(Math.pow(1 - groupLoss, 8), rto10.Reliability, 1e-12);

        // V4 flex RAID: 40 disks of 7+1 are one cluster of 15, one of 9 (with the spare) and two of 8
        SimplifiedConfigurationV4 v4 = config(new SimplifiedConfigurationV4(), "3.5TB NVMe Flash", 40, EplProtection.RAID5_7p1);
        // The flex layout, which only the V4 configuration takes, is read back as the size of the
        // first cluster and the counts of the two other cluster kinds.
        V4FlexRaid flex = Calculator.getV4FlexRaid(v4).get(0);
        assertEquals(List.of(15, 1, 2), List.of(flex.getFirstClusterSize(), flex.getR1ClusterCount(), flex.getR0ClusterCount()));
        SimplifiedConfigurationV3 sameDisksV3 = config(new SimplifiedConfigurationV3(), "3.5TB NVMe Flash", 40, EplProtection.RAID5_7p1);
        // The same 40 disks rebuild faster as flex RAID than as fixed V3 groups, and the faster
        // rebuild also raises reliability.
        assertTrue(Calculator.calculateAverageRebuildTime(v4) < Calculator.calculateAverageRebuildTime(sameDisksV3));
        assertTrue(Calculator.CalculateReliability(v4, 0).Reliability > Calculator.CalculateReliability(sameDisksV3, 0).Reliability);
    }

    @Test
    void rebuildTimeScalesTheCapacityFitByTheLayoutCoefficient() throws Exception {
        // VMAX3: fit for a 1120 GB (> 1000 GB) rotating disk gives the 3+1 time; FC/10k coefficients 1.36 (3+1), 1.84 (7+1)
        double base = (0.00123 * 1120 * Math.pow(1.024, 3) + 0.504) * 3.162609693;
        // The long model name and "EL1200K" select the same capacity fit, so only the layout
        // coefficient differs between these two calls.
        assertEquals(base, Calculator.getRebuildTime("1.2TB 10K SAS", "RAID5_3P1", RebuildModel.VMAX3), 1e-9);
        // 7+1 takes 1.84 / 1.36 times the 3+1 time.
        assertEquals(base * 1.84 / 1.36, Calculator.getRebuildTime("EL1200K", "RAID5_7P1", RebuildModel.VMAX3), 1e-9);
        // older arrays: coefficient * 3 (workload) / share of the disk copied per hour (3600 s * 160000 KB/s)
        assertEquals(1.36 * 3 / (3600 * 160000 / (1120 * 1024 * 1024.0)),
                Calculator.getRebuildTime("V3SAS120010K", "RAID5_3P1", RebuildModel.OLDER), 1e-9);
        // VMAX4: a - 1 / (b * dataDisks + c) replaces the table, and flex RAID takes 0.5 * 0.174 of the time
        double e7 = 2.447377885890011 - 1 / (0.14985466061982855 * 7 + 0.5330840765844015);
        double e3 = 2.447377885890011 - 1 / (0.14985466061982855 * 3 + 0.5330840765844015);
        // Under RebuildModel.VMAX4 the layout factor is e7 / e3 rather than 1.84 / 1.36, and the
        // flex factor 0.5 * 0.174 = 0.087 scales the result.
        assertEquals(base * e7 / e3 * 0.087, Calculator.getRebuildTime("V3SAS120010K", "RAID5_7P1", RebuildModel.VMAX4), 1e-9);
        // 7.2K SAS counts as SATA (2 TB: second table, RAID 6 6+2 rebuilds faster than RAID 5 7+1), flash as EFD
        assertEquals("SATA/7k", Calculator.GetDiskTechnology("SAS2TB7p2"));
        assertEquals("EFD", Calculator.GetDiskTechnology("Flash1920"));
        // Both layouts share the same capacity fit, so the ratio is just the coefficient ratio,
        // 1.00 for 6+2 against 1.69 for 7+1.
        assertEquals(1.00 / 1.69, Calculator.getRebuildTime("SAS2TB7p2", "RAID6_6P2", RebuildModel.VMAX3)
                / Calculator.getRebuildTime("SAS2TB7p2", "RAID5_7P1", RebuildModel.VMAX3), 1e-12);
        // The default RTO depends on technology only: 30 for EFD, 40 for the 10K SAS disk and 80
        // for SATA/7k.
        assertEquals(List.of(30.0, 40.0, 80.0), List.of(Calculator.getDefaultRto("Flash1920"),
                Calculator.getDefaultRto("V3SAS120010K"), Calculator.getDefaultRto("SAS2TB7p2")));
        assertEquals(1_200_000, Calculator.GetMtbf("2TB 7.2K SAS"));
    }

    @Test
    void refusesWhatItCannotModel() {
        // RTO -1 is passed as well, but the unknown disk model is reported; the result carries NaN
        // and an error message rather than throwing.
        ReliabilityResult unknown = Calculator.CalculateReliability("4TB SATA", 16, "RAID5_7P1", -1, true, true, 0);
        assertFalse(unknown.Succeeded);
        assertEquals("Cannot recognize disk model 4TB SATA", unknown.ErrorMessage);
        assertTrue(Double.isNaN(unknown.Reliability));
        // The DiskPool overload checks the protection name in the same way and reports it as an
        // error message.
        assertEquals("Protection RAID5_5P1 not recognized.",
                Calculator.CalculateReliability(List.of(new DiskPool("EL1200K", "RAID5_5P1", 16)), 0).ErrorMessage);
        // flex RAID needs a group and a spare: 8 disks of 7+1 cannot be split
        SimplifiedConfigurationV4 tooFew = config(new SimplifiedConfigurationV4(), "EN3500", 8, EplProtection.RAID5_7p1);
        // The message uses the resolved internal model name, not the "EN3500" that was passed.
        assertEquals("NvmeFlash3500Hgst FLEX RAID error", Calculator.CalculateReliability(tooFew, 0).ErrorMessage);
        // When no flex layout exists, the average rebuild time is null rather than an exception.
        assertNull(Calculator.calculateAverageRebuildTime(tooFew));
        SimplifiedConfigurationV3 mismatch = v3("EL1200K", EplProtection.RAID5_7p1);
        // The pool now names a group that does not exist, which the calculator must notice when it
        // matches pools to groups.
        mismatch.setDataPools(List.of(new DataPoolDataVmax("Pool", "NoSuchGroup", EplProtection.RAID5_7p1)));
        assertEquals("Mismatching disk group name: NoSuchGroup", Calculator.CalculateReliability(mismatch, 0).ErrorMessage);
    }

    @Test
    void stubFindsTheLargestPoolUnderAFailureTarget() {
        RaidRedundancy1ReliabilityModel raid5 = new RaidRedundancy1ReliabilityModel(
                InputParametersSet.CreateDefault(1, 8, 1.6e6, 8.5, true));
        // Same parameters as raid5 above, so this is one 7+1 group's loss probability.
        double groupFailure = Stub.EvaluateSingleConnectedPoolUnreliability(8.5, 1.6e6, 1, 8, true);
        assertEquals(groupFailure, 1 - Stub.EvaluatePoolSuccessProbability(raid5, 1), 1e-15);
        // groups g with 1 - (1 - p)^g <= 1e-4, times 8 disks a group
        int groups = (int) Math.floor(Math.log(1 - 1e-4) / Math.log(1 - groupFailure));
        // FindMaximalDiskCount adds whole groups of 8 disks while the pool loss stays within the
        // target.
        assertEquals(8 * groups, Stub.FindMaximalDiskCount(1e-4, raid5));
        // A target below one group's loss fits no group at all, so the answer is 0.
        assertEquals(0, Stub.FindMaximalDiskCount(groupFailure / 2, raid5));
    }
}
