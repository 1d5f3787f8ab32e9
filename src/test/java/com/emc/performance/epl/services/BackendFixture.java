/*
 * Builds the inputs of the backend-only tests. config gives a one-engine configuration with a
 * single disk group DG1 under a single pool, and workload gives a list of samples one minute apart
 * with a fixed read-miss and LRU-write mix. Tests pass the configuration to
 * VMAXBuilderV3.BuildSimplifiedBackendSystem and the list to processWorkload, then read metrics by
 * the fixed name DG1.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Backend-only configurations and workloads as a caller builds them; disk models from
 * DiskModels.db3.
 */
public final class BackendFixture {
    /**
     * Time of the first sample; sample i is stamped i minutes later.
     */
    public static final LocalDateTime T0 = LocalDateTime.of(2026, 1, 5, 9, 0);

    private BackendFixture() {
    }

    /** Disk group DG1 of the given disks under one pool. */
    public static SimplifiedBackendConfigurationV3 config(String diskModel, int disks, EplProtection protection) {
        SimplifiedBackendConfigurationV3 config = new SimplifiedBackendConfigurationV3();
        config.setArrayModel(EplArrayModelV3.VMAX_250F);
        config.setCodeVersion(EplCodeVersion.V5978_2018Q1);
        config.setEngineCount(1);
        // The lists are wrapped in ArrayList because List.of alone is immutable, and callers add
        // to them afterwards, as BackendTest does with a second pool.
        config.setDiskGroups(new ArrayList<>(List.of(new DiskGroupData("DG1", diskModel, disks, 1))));
        config.setDataPools(new ArrayList<>(List.of(new DataPoolDataVmax("Pool1", "DG1", protection))));
        return config;
    }

    /** One sample a minute per given IOPS: 80 % read misses, 20 % LRU writes, 8 KB. */
    public static List<ISystemWorkload> workload(double... iops) {
        List<ISystemWorkload> samples = new ArrayList<>();
        for (int i = 0; i < iops.length; i++) {
            ApplicationWorkload app = new ApplicationWorkload("App");
            // Both components are 8 KB; 1000 IOPS become 800 read misses and 200 LRU writes.
            app.addComponent(new WorkloadComponent(EplIoType.READ_MISS, iops[i] * 0.8, 8));
            app.addComponent(new WorkloadComponent(EplIoType.LRU_WRITE, iops[i] * 0.2, 8));
            SystemWorkload sample = new SystemWorkload(T0.plusMinutes(i));
            sample.AddWorkload(app);
            samples.add(sample);
        }
        return samples;
    }
}
