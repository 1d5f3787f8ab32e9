/*
 * Tests the backend-only model on DG1. Disk utilization and response time must follow the load per
 * sample and per disk model. The load must spread evenly over the disks and cost more under parity
 * protection. Errors are raised for a pool on an unknown disk group and for creation through
 * SystemFactory. Every case builds a fresh system from BackendFixture with VMAXBuilderV3,
 * processes a workload list and reads metrics by category, group name and result type.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.management.VMAXBuilderV3;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedBackendVMAXSystem;
import org.junit.jupiter.api.Test;

import static com.emc.performance.epl.interfaces.vmax.definitions.EplProtection.*;
import static com.emc.performance.epl.interfaces.vmax.definitions.Results.ResultCategory.DISK;
import static com.emc.performance.epl.interfaces.vmax.definitions.Results.ResultType.ResponseTime;
import static com.emc.performance.epl.interfaces.vmax.definitions.Results.ResultType.Utilization;
import static com.emc.performance.epl.services.BackendFixture.config;
import static com.emc.performance.epl.services.BackendFixture.workload;
import static org.junit.jupiter.api.Assertions.*;

class BackendTest {

    @Test
    void diskUtilizationAndResponseTimeFollowTheWorkloadAndTheDisk() {
        String[] disks = {"V3SAS120010K", "SAS2TB7p2"};
        double[][] util = new double[2][];
        double[][] rt = new double[2][];
        for (int d = 0; d < 2; d++) {
            SimplifiedBackendVMAXSystem system = new VMAXBuilderV3().BuildSimplifiedBackendSystem(config(disks[d], 32, RAID5_3p1));
            // There are two samples per disk model, 500 then 1000 IOPS. util[d] and rt[d] keep
            // each model's arrays for the comparison after the loop.
            system.processWorkload(workload(500, 1000), new ProcessOptions());
            util[d] = system.getMetric(DISK, "DG1", Utilization);
            rt[d] = system.getMetric(DISK, "DG1", ResponseTime);
            // Without a sample index getMetric returns one value per sample; the indexed form must
            // agree with element 1 of that array.
            assertEquals(util[d][1], system.getMetric(1, DISK, "DG1", Utilization));
            // Doubling the IOPS must raise utilization while keeping it below 1.
            assertTrue(0 < util[d][0] && util[d][0] < util[d][1] && util[d][1] < 1, disks[d]);
            assertTrue(0 < rt[d][0] && rt[d][0] < rt[d][1], disks[d]);
        }
        // the 7.2K disk is busier and slower than the 10K disk under the same load
        assertTrue(util[1][0] > util[0][0] && rt[1][0] > rt[0][0]);
    }

    @Test
    void theLoadSpreadsOverThePoolsDisksAndParityWritesCostMore() {
        double raid5 = utilization(32, RAID5_3p1);
        // The load must spread evenly and linearly: 64 disks must show exactly half the per-disk
        // utilization of 32, within 1e-9.
        assertEquals(raid5 / 2, utilization(64, RAID5_3p1), 1e-9);
        // At 1000 IOPS with 20% writes, RAID1 must load the disks less than RAID5 3+1, and RAID5
        // 3+1 less than RAID6 6+2.
        assertTrue(utilization(32, RAID1) < raid5 && raid5 < utilization(32, RAID6_6p2));
    }

    /**
     * Returns DG1 utilization for the single 1000 IOPS sample on V3SAS120010K disks, varying only
     * the disk count and protection.
     */
    private static double utilization(int disks, EplProtection protection) {
        SimplifiedBackendVMAXSystem system = new VMAXBuilderV3().BuildSimplifiedBackendSystem(config("V3SAS120010K", disks, protection));
        system.processWorkload(workload(1000), new ProcessOptions());
        return system.getMetric(0, DISK, "DG1", Utilization);
    }

    @Test
    void aPoolOnAMissingDiskGroupIsRefusedAndTheFactoryKeepsItsClientCheck() {
        SimplifiedBackendConfigurationV3 config = config("V3SAS120010K", 32, RAID5_3p1);
        // Pool2 names DG2, which the configuration does not hold, so the build must fail with the
        // message checked below.
        config.getDataPools().add(new DataPoolDataVmax("Pool2", "DG2", RAID1));
        RuntimeException missing = assertThrows(RuntimeException.class,
                () -> new VMAXBuilderV3().BuildSimplifiedBackendSystem(config));
        assertEquals("Disk group DG2 not found", missing.getMessage());

        // A fresh configuration without Pool2 is used, so the error asserted comes from
        // SystemFactory.Create with the client name "tests" and not from the disk-group lookup.
        RuntimeException check = assertThrows(RuntimeException.class, () -> SystemFactory.Create(config("V3SAS120010K", 32, RAID5_3p1), "tests"));
        assertEquals("Unrecognized client was found.", check.getMessage());
    }
}
