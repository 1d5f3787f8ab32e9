/*
 * Builds the shared inputs for the detailed V3 tests: a detailed configuration, a matching
 * simplified configuration, a system built from the configuration, and KPI counters. configuration
 * and simplified describe the same two boards. The same serial number is set in the configuration
 * and in counters. Port, device and spindle names are derived from the BOARDS and DEVICES indexes,
 * so configuration and counters line up by name: port FA-1D:4 in the configuration is the same key
 * the counters record under FE_DIR_PORT. record is the single path by which tests add or replace
 * one metric series. Its scalar form fixes the rule that every second-timestamp value is three
 * times the first.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.BoardData;
import com.emc.performance.epl.interfaces.vmax.configuration.DataDeviceData;
import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.SrpData;
import com.emc.performance.epl.interfaces.vmax.configuration.StorageGroupDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.ThinDeviceData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.EmulationDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.KpiComponent;
import com.emc.performance.epl.interfaces.vmax.workload.KpiInstance;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.services.DetailedConfigurationV3;
import com.emc.performance.epl.services.SimplifiedConfigurationV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two boards, "1" and "2" (one engine, 5978 code of 2018), each with an FA, a DS and an EDS
 * emulation, FE port FA-nD:4 carrying thin device 000n and BE port DS-nC:0 reaching two of the four
 * flash disks of pool Pool1; one storage group SG1 holds both devices.
 */
final class DetailedV3Fixture {
    /**
     * The order matters: index b pairs board BOARDS[b] with device DEVICES[b] and spindles 2b and
     * 2b+1.
     */
    static final String[] BOARDS = {"1", "2"};
    /**
     * Tests rely on index 0 being 0001, for example when tagging the first thin device with an RDF
     * group.
     */
    static final String[] DEVICES = {"0001", "0002"};

    private DetailedV3Fixture() {
    }

    static DetailedConfigurationV3 configuration(EplArrayModelV3 model) {
        DetailedConfigurationV3 config = new DetailedConfigurationV3();
        config.setArrayModel(model);
        config.setModel(model.name());
        // Must equal the serial passed to WorkloadTimeStamps in counters below.
        config.setSerialNumber("000197900001");
        config.setEngineCount(1);
        config.setUCodeMajorVersion(5978);
        config.setUCodeMinorVersion(100);
        List<BoardData> boards = new ArrayList<>();
        Map<String, List<EmulationDataV3>> emulations = new HashMap<>();
        ArrayList<ChannelDataV3> fe = new ArrayList<>();
        ArrayList<ChannelDataV3> be = new ArrayList<>();
        Map<String, List<String>> devicesInFe = new HashMap<>();
        List<DiskData> disks = new ArrayList<>();
        Map<String, List<String>> diskBe = new HashMap<>();
        // One pass per board adds its board entry, three emulations, one FE and one BE channel,
        // the FE device mapping and two disks.
        for (int b = 0; b < BOARDS.length; b++) {
            String board = BOARDS[b];
            boards.add(new BoardData(board));
            // Wrapped in an ArrayList, because Arrays.asList has a fixed size and a test adds an
            // RF emulation to board 1's list.
            emulations.put(board, new ArrayList<>(Arrays.asList(emulation("FA-" + board + "D", EplEmulationTypeV3.FA, 4),
                    emulation("DS-" + board + "C", EplEmulationTypeV3.DS, 4),
                    emulation("ED-" + board + "B", EplEmulationTypeV3.EDS, 2))));
            fe.add(new ChannelDataV3("FA-" + board + "D:4", board, EplChannelTypeV3.FIBRECHANNEL, 16, 4));
            be.add(new ChannelDataV3("DS-" + board + "C:0", board, EplChannelTypeV3.DISK, 12, 0));
            devicesInFe.put("FA-" + board + "D:4", List.of(DEVICES[b]));
            for (int d = 0; d < 2; d++) {
                // Example: board index 1 with d = 0 gives "10" + 2 = "102". The four spindles are
                // 100, 101, 102 and 103.
                String spindle = "10" + (2 * b + d);
                disks.add(new DiskData("disk" + spindle, "Flash1920", "DG0", spindle, false));
                // Each spindle reaches only the DS port of its own board.
                diskBe.put(spindle, List.of("DS-" + board + "C:0"));
            }
        }
        config.setBoards(boards);
        config.setBoardEmulations(emulations);
        config.setFeChannels(fe);
        config.setBeChannels(be);
        // The RDF, DX and external-disk collections are set to empty ones rather than left unset.
        // Tests that need RDF replace them through their setters.
        config.setRdfChannels(new ArrayList<>());
        config.setDxChannels(new ArrayList<>());
        config.setEDisks(new ArrayList<>());
        config.setEDiskDxChannels(new HashMap<>());
        config.setThinDevicesInFeChannel(devicesInFe);
        config.setDisks(disks);
        config.setDiskBeChannels(diskBe);
        List<ThinDeviceData> thins = new ArrayList<>();
        for (String device : DEVICES) {
            // Both devices use identical arguments, so any difference between boards comes from
            // the counters, not the devices.
            thins.add(new ThinDeviceData(device, 10000, false));
        }
        config.setThinDevices(thins);
        config.setDataDevices(List.of(new DataDeviceData("1000", 100, EplProtection.RAID5_3p1)));
        DataPoolDataVmax pool = new DataPoolDataVmax("Pool1", "DG0", EplProtection.RAID5_3p1);
        // Links data device "1000", created just above, into Pool1 by name.
        pool.addTdatName("1000");
        config.setDataPools(List.of(pool));
        config.setSrps(List.of(new SrpData(SrpData.defaultSrp)));
        config.setStorageGroups(List.of(new StorageGroupDataVmax("SG1")));
        // Copied into a HashMap because Map.of cannot take further entries. Arrays.asList puts
        // both devices into SG1.
        config.setStorageGroupDevices(new HashMap<>(Map.of("SG1", Arrays.asList(DEVICES))));
        config.setRdfGroups(new ArrayList<>());
        config.setRdfGroupDevices(new HashMap<>());
        config.setRdfGroupsInRdfChannel(new HashMap<>());
        return config;
    }

    /**
     * Built behind the client check, as SystemFactory would pick the builder: PowerMax models
     * take VMAXBuilderV3PM.
     */
    static VMAXSystem build(DetailedConfigurationV3 config) {
        // Chosen by the enum constant's name prefix, so each model listed in the parameterized
        // test takes one of the two builders.
        VMAXBuilder builder = config.getArrayModel().name().startsWith("POWERMAX") ? new VMAXBuilderV3PM() : new VMAXBuilderV3();
        return builder.BuildDetailedSystem(config);
    }

    /**
     * The same boards as a sizing configuration: one FA and one DS port per board, the same cores
     * and Pool1 on four flash disks.
     */
    static SimplifiedConfigurationV3 simplified(EplArrayModelV3 model) {
        SimplifiedConfigurationV3 config = new SimplifiedConfigurationV3();
        config.setArrayModel(model);
        config.setEngineCount(1);
        config.setCodeVersion(EplCodeVersion.V5978_2018Q1);
        // Copied into an ArrayList so the board list can still grow, which Arrays.asList alone
        // would not allow.
        config.setBoardNames(new ArrayList<>(Arrays.asList(BOARDS)));
        HashMap<ChannelDataV3, Integer> channels = new HashMap<>();
        Map<String, Map<EplEmulationTypeV3, Integer>> cores = new HashMap<>();
        for (String board : BOARDS) {
            // Each board gets one FE and one BE channel, each with a count of 1. The names differ
            // from the detailed port names.
            channels.put(new ChannelDataV3("FA" + board, board, EplChannelTypeV3.FIBRECHANNEL, 16, 0), 1);
            channels.put(new ChannelDataV3("DS" + board, board, EplChannelTypeV3.DISK, 12, 0), 1);
            // Same core counts per emulation as configuration gives each board: FA 4, DS 4, EDS 2.
            cores.put(board, Map.of(EplEmulationTypeV3.FA, 4, EplEmulationTypeV3.DS, 4, EplEmulationTypeV3.EDS, 2));
        }
        config.setBoardChannels(channels);
        config.setCoresMapping(cores);
        // The disk group carries the four disks as a count, where configuration lists each disk
        // separately.
        config.setDiskGroups(new ArrayList<>(List.of(new DiskGroupData("DG0", "Flash1920", 4, 0))));
        config.setDataPools(List.of(new DataPoolDataVmax("Pool1", "DG0", EplProtection.RAID5_3p1)));
        config.setRdfGroups(new ArrayList<>());
        return config;
    }

    /**
     * Sets type and core count on a new emulation. The cast to short matches setNumOfCores'
     * parameter.
     */
    private static EmulationDataV3 emulation(String name, EplEmulationTypeV3 type, int cores) {
        EmulationDataV3 emulation = new EmulationDataV3(name);
        emulation.setEmulType(type);
        emulation.setNumOfCores((short) cores);
        return emulation;
    }

    /**
     * Counters of two timestamps, the second three times the first: per device the given random
     * reads (half of them hits) and random writes (all hits) per second, of 8 KB each, and the
     * same counts on each FE port. Nothing else is recorded.
     */
    static WorkloadTimeStamps counters(double reads, double writes) {
        // The two timestamps are 300 apart, and every series recorded below has one value per
        // timestamp.
        WorkloadTimeStamps counters = new WorkloadTimeStamps(new ArrayList<>(List.of(1_600_000_000L, 1_600_000_300L)),
                "000197900001", new HashMap<>());
        for (String device : DEVICES) {
            record(counters, EplKpiCategory.DEV_FRONT_END, device, EplKpiMetric.dev_front_end_num_random_read_reqs, reads);
            // Example with reads = 100: 50 hits, so 50 misses per device, and 100 misses across
            // both devices at the first timestamp.
            record(counters, EplKpiCategory.DEV_FRONT_END, device, EplKpiMetric.dev_front_end_num_random_read_hits, reads / 2);
            record(counters, EplKpiCategory.DEV_FRONT_END, device, EplKpiMetric.dev_front_end_num_random_write_reqs, writes);
            // All writes are counted as hits.
            record(counters, EplKpiCategory.DEV_FRONT_END, device, EplKpiMetric.dev_front_end_num_random_write_hits, writes);
            record(counters, EplKpiCategory.DEV_FRONT_END, device, EplKpiMetric.dev_front_end_kbytes_read, 8 * reads);
            record(counters, EplKpiCategory.DEV_FRONT_END, device, EplKpiMetric.dev_front_end_kbytes_written, 8 * writes);
        }
        for (String board : BOARDS) {
            // Each FE port records the same read and write counts as its single device.
            record(counters, EplKpiCategory.FE_DIR_PORT, "FA-" + board + "D:4", EplKpiMetric.fe_dir_port_port_read_count, reads);
            record(counters, EplKpiCategory.FE_DIR_PORT, "FA-" + board + "D:4", EplKpiMetric.fe_dir_port_port_write_count, writes);
        }
        return counters;
    }

    /**
     * Records value at the first timestamp and three times it at the second.
     */
    static void record(WorkloadTimeStamps counters, EplKpiCategory category, String instance, EplKpiMetric metric, double value) {
        record(counters, category, instance, metric, new double[] {value, 3 * value});
    }

    static void record(WorkloadTimeStamps counters, EplKpiCategory category, String instance, EplKpiMetric metric, double[] values) {
        // computeIfAbsent creates the category component on first use. Later records of the same
        // category share that component.
        KpiComponent component = counters.getData().computeIfAbsent(category, KpiComponent::new);
        KpiInstance kpi = component.getInstances().get(instance);
        if (kpi == null) {
            kpi = component.addInstance(instance, category);
        }
        // Recording the same metric on the same instance again goes through setValues with a new
        // array. Tests call record with explicit arrays to give values that do not follow the
        // tripling.
        kpi.setValues(metric, values);
    }
}
