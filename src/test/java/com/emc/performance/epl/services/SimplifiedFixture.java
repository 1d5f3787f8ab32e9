/*
 * Builds sizing inputs for the simplified-model tests. v3 and v4 give configurations with two
 * boards per engine, one disk group DG1 and one pool Pool1. oltp and backup give application
 * workloads, and workload bundles them into one sample. Channel, core and sub-emulation maps are
 * keyed by the same board-name strings, so board "1" exists for any engine count. Tests refer to
 * DG1 and Pool1 by name in metric lookups and pool splits.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.DaeDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.SimplifiedChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sizing configurations and synthetic workloads as a caller builds them, for the simplified-model
 * tests. Boards are numbered 1..2*engines; the disk models come from DiskModels.db3.
 */
public final class SimplifiedFixture {
    /**
     * Time stamp of every sample that workload builds.
     */
    public static final LocalDateTime T0 = LocalDateTime.of(2026, 1, 5, 9, 0);

    private SimplifiedFixture() {
    }

    /** One flash disk group under one RAID 5 pool, an FA and a DS channel group per board. */
    public static SimplifiedConfigurationV3 v3(EplArrayModelV3 model, int engines, EplCodeVersion codeVersion) {
        SimplifiedConfigurationV3 config = new SimplifiedConfigurationV3();
        config.setArrayModel(model);
        config.setCodeVersion(codeVersion);
        config.setEngineCount(engines);
        // Cache grows with the engines: 512 for one, 1024 for two.
        config.setCacheSizeInGigabyte(512 * engines);
        ArrayList<String> boards = new ArrayList<>();
        // ChannelDataV3 objects are hash keys here. Each board adds an FA group mapped to 4 and a
        // DS group mapped to 2.
        HashMap<ChannelDataV3, Integer> channels = new HashMap<>();
        Map<String, Map<EplEmulationTypeV3, Integer>> cores = new HashMap<>();
        // Two engines give boards "1" to "4".
        for (int b = 1; b <= 2 * engines; b++) {
            String board = String.valueOf(b);
            boards.add(board);
            channels.put(new ChannelDataV3("FA-" + board, board, EplChannelTypeV3.FIBRECHANNEL, 16, 0), 4);
            channels.put(new ChannelDataV3("DS-" + board, board, EplChannelTypeV3.DISK, 12, 1), 2);
            // A fresh HashMap per board keeps each board's core map separate and mutable, which
            // Map.of alone would not be: FA 8, DS 6, EDS 4.
            cores.put(board, new HashMap<>(Map.of(EplEmulationTypeV3.FA, 8, EplEmulationTypeV3.DS, 6, EplEmulationTypeV3.EDS, 4)));
        }
        config.setBoardNames(boards);
        config.setBoardChannels(channels);
        config.setCoresMapping(cores);
        // Sixteen Flash1920 disks per engine, so the disk count scales with the engines.
        config.setDiskGroups(new ArrayList<>(List.of(new DiskGroupData("DG1", "Flash1920", 16 * engines, 1))));
        config.setDataPools(new ArrayList<>(List.of(new DataPoolDataVmax("Pool1", "DG1", EplProtection.RAID5_3p1))));
        return config;
    }

    /** One NVMe disk group under one RAID 5 pool, an OR (OSHA) and a DN channel per board. */
    public static SimplifiedConfigurationV4 v4(EplArrayModelV4 model, int engines) {
        SimplifiedConfigurationV4 config = new SimplifiedConfigurationV4();
        config.setArrayModel(model);
        // The V4 configuration always uses this code version, while v3 takes its code version as a
        // parameter.
        config.setCodeVersion(EplCodeVersion.V6079_2022Q2);
        config.setEngineCount(engines);
        ArrayList<String> boards = new ArrayList<>();
        Map<SimplifiedChannelDataV4, Integer> channels = new HashMap<>();
        Map<String, Map<EplEmulationTypeV4, Double>> cores = new HashMap<>();
        Map<String, Map<EplEmulationSubTypeV4, Double>> subEmulations = new HashMap<>();
        List<DaeDataV4> daes = new ArrayList<>();
        for (int b = 1; b <= 2 * engines; b++) {
            String board = String.valueOf(b);
            boards.add(board);
            // Each board gets an OR channel with a single OR_OSHA_FC sub-type entry of 4, and a DN
            // disk channel whose sub-type map is null.
            channels.put(new SimplifiedChannelDataV4("OR-" + board, board, EplChannelTypeV4.OR, 32, 0,
                    Map.of(EplChannelSubTypeV4.OR_OSHA_FC, 4)), 1);
            channels.put(new SimplifiedChannelDataV4("DN-" + board, board, EplChannelTypeV4.DISK, 32, 1, null), 1);
            // Core counts are doubles here, unlike the integer V3 map. The OR count of 24 matches
            // the OR_OSHA sub-emulation entry below.
            cores.put(board, new HashMap<>(Map.of(EplEmulationTypeV4.OR, 24.0, EplEmulationTypeV4.EM, 20.0, EplEmulationTypeV4.DN, 20.0)));
            subEmulations.put(board, new HashMap<>(Map.of(EplEmulationSubTypeV4.OR_OSHA, 24.0)));
        }
        // One DAE per engine, named DAE1, DAE2 and so on.
        for (int e = 1; e <= engines; e++) {
            daes.add(new DaeDataV4("DAE" + e));
        }
        config.setBoardNames(boards);
        config.setBoardChannels(channels);
        config.setCoresMapping(cores);
        config.setSubEmulationInfo(subEmulations);
        config.setDaeList(daes);
        // 24 NVMe disks per engine under RAID 5 7+1.
        config.setDiskGroups(new ArrayList<>(List.of(new DiskGroupData("DG1", "NvmeFlash3500Hgst", 24 * engines, 1))));
        config.setDataPools(new ArrayList<>(List.of(new DataPoolDataVmax("Pool1", "DG1", EplProtection.RAID5_7p1))));
        return config;
    }

    /** Small random IOs, mostly read hits. */
    public static ApplicationWorkload oltp(double iops) {
        ApplicationWorkload app = new ApplicationWorkload("OLTP");
        // Sizes are in KB: reads at 8 and writes at 16, for an average of 10.4 KB.
        app.addComponent(new WorkloadComponent(EplIoType.READ_HIT, iops * 0.5, 8));
        app.addComponent(new WorkloadComponent(EplIoType.READ_MISS, iops * 0.2, 8));
        app.addComponent(new WorkloadComponent(EplIoType.WRITE_PENDING_WRITE, iops * 0.2, 16));
        app.addComponent(new WorkloadComponent(EplIoType.LRU_WRITE, iops * 0.1, 16));
        return app;
    }

    /** Large sequential IOs, half of them writes. */
    public static ApplicationWorkload backup(double iops) {
        ApplicationWorkload app = new ApplicationWorkload("Backup");
        // Both halves are 128 KB, which is why backup moves far more data than OLTP at the same IO
        // count.
        app.addComponent(new WorkloadComponent(EplIoType.SEQUENTIAL_READ, iops * 0.5, 128));
        app.addComponent(new WorkloadComponent(EplIoType.SEQUENTIAL_WRITE, iops * 0.5, 128));
        return app;
    }

    public static SystemWorkload workload(ApplicationWorkload... apps) {
        // All given applications go into one sample stamped T0; with no arguments the sample is
        // empty.
        SystemWorkload workload = new SystemWorkload(T0);
        for (ApplicationWorkload app : apps) {
            workload.AddWorkload(app);
        }
        return workload;
    }
}
