/*
 * Builds a small V4 array's configuration and the matching recorded workload, so that a model
 * built from the configuration can process the counters. Every name the configuration gives to a
 * board's emulations, ports and thin device, and to the disks and DAEs, reappears as a counter
 * instance name, so each counter names a configured component. boards supplies the board names to
 * both builders, and emulation makes each director. put stores every counter as a pair of values,
 * one per timestamp. Build the configuration and counters with the same engine and DAE counts to
 * keep them in step; tests may edit either object before building or processing.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.BoardData;
import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.SrpData;
import com.emc.performance.epl.interfaces.vmax.configuration.StorageGroupDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.ThinDeviceData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.interfaces.vmax.definitions.EplSloType;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.DaeDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.EmulationDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.KpiComponent;
import com.emc.performance.epl.interfaces.vmax.workload.KpiInstance;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.services.DetailedConfigurationV4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PowerMax 2500 / 8500 configurations of one or two engines (boards "1".."4", each with an OR, EM
 * and DN emulation, one OR port with one thin device and one BE port), eight NVMe disks in one
 * RAID5 pool, one storage group, one DAE per engine, and the recorded counters of that array: the
 * second timestamp carries twice the load of the first (core counts are read at the first only).
 */
public final class DetailedV4Fixture {

    /**
     * Holds only static builders, so it is never instantiated.
     */
    private DetailedV4Fixture() {
    }

    /** Default options, with the disks calculated. */
    public static ProcessOptions options() {
        // Disk calculation is switched on; every other option keeps its ProcessOptions default.
        ProcessOptions options = new ProcessOptions();
        options.setDisks(true);
        return options;
    }

    /**
     * Gives two boards per engine: 1 engine yields "1","2" and 2 engines yield "1" to "4". An
     * engine count of 0 gives an empty list, and a count above 2 makes subList throw
     * IndexOutOfBoundsException.
     */
    static List<String> boards(int engines) {
        return Arrays.asList("1", "2", "3", "4").subList(0, 2 * engines);
    }

    /**
     * Builds one engine with one DAE, the shape that counters() records.
     */
    public static DetailedConfigurationV4 configuration(EplArrayModelV4 model) {
        return configuration(model, 1, 1);
    }

    /** OR cores count once for FA and once for RF, EM cores once for IM and once for EDS. */
    static DetailedConfigurationV4 configuration(EplArrayModelV4 model, int engines, int daeCount) {
        DetailedConfigurationV4 c = new DetailedConfigurationV4();
        c.setArrayModel(model);
        c.setModel(model.name());
        c.setSerialNumber("V4-" + model.getValue());
        c.setEngineCount(engines);
        // The major version must be nonzero: the job test shows that SystemFactory refuses a
        // configuration whose major version is 0.
        c.setUCodeMajorVersion(6079);
        c.setUCodeMinorVersion(100);
        List<BoardData> boards = new ArrayList<>();
        // The LinkedHashMap keeps boards in order, and each board's list is OR, EM, DN in that
        // order, which the rules test relies on when it edits entries by index 0 and 2.
        Map<String, List<EmulationDataV4>> emulations = new LinkedHashMap<>();
        List<ChannelDataV4> channels = new ArrayList<>();
        Map<String, List<String>> devicesOnPorts = new HashMap<>();
        // Each OR director gets 12 cores on a PowerMax8500 and 8 otherwise. Counting OR once as FA
        // and once as RF, with EM and DN at 16, a board totals 12+12+16+16+16 = 72 or 8+8+16+16+16
        // = 64.
        int orCores = model == EplArrayModelV4.PowerMax8500 ? 12 : 8;
        List<String> devices = new ArrayList<>();
        List<ThinDeviceData> thinDevices = new ArrayList<>();
        // For board "1" this adds thin device 00A1, emulations OR-1C, EM-1A and DF-1B, the OR port
        // OR-1C:0 and the disk port DF-1B:1.
        for (String b : boards(engines)) {
            devices.add("00A" + b);
            thinDevices.add(new ThinDeviceData("00A" + b, 10000, false));
            boards.add(new BoardData(b));
            // Arrays.asList gives a fixed-size list, so a caller that adds an emulation must copy
            // it first; changing cores on an element in place works.
            emulations.put(b, Arrays.asList(emulation("OR-" + b + "C", EplEmulationTypeV4.OR, orCores),
                    emulation("EM-" + b + "A", EplEmulationTypeV4.EM, 16),
                    emulation("DF-" + b + "B", EplEmulationTypeV4.DN, 16)));
            channels.add(new ChannelDataV4("OR-" + b + "C:0", b, EplChannelTypeV4.OR, 32, 0));
            channels.add(new ChannelDataV4("DF-" + b + "B:1", b, EplChannelTypeV4.DISK, 48, 1));
            // The key carries the :SCSI_FC suffix, matching the OR_DIR_PORT counter name, and maps
            // the port to the board's single thin device.
            devicesOnPorts.put("OR-" + b + "C:0:SCSI_FC", Collections.singletonList("00A" + b));
        }
        c.setBoards(boards);
        c.setBoardEmulations(emulations);
        c.setChannels(channels, true);
        List<DaeDataV4> daes = new ArrayList<>();
        // DAEs are named DAE-1 to DAE-<daeCount>, as the counters name them; a daeCount of 0
        // leaves the list empty.
        for (int i = 1; i <= daeCount; i++) {
            daes.add(new DaeDataV4("DAE-" + i));
        }
        c.setDaes(daes);

        List<DiskData> disks = new ArrayList<>();
        // Puts eight disks, D0 to D7, all in DG1, the group the pool sits on; the disk factory
        // maps this model to the Flash tier.
        for (int i = 0; i < 8; i++) {
            disks.add(new DiskData("D" + i, "NvmeFlash3500Hgst", "DG1", "D" + i, false));
        }
        c.setDisks(disks);
        c.setThinDevices(thinDevices);
        c.setDataDevices(new ArrayList<>());
        c.setDataPools(Collections.singletonList(new DataPoolDataVmax("Pool1", "SRP_1", "DG1", EplProtection.RAID5_4p1, 128)));
        c.setSrps(Collections.singletonList(new SrpData("SRP_1")));
        c.setStorageGroups(Collections.singletonList(new StorageGroupDataVmax("SG1", EplSloType.DIAMOND)));
        // SG1 holds every thin device, so all front-end load belongs to one storage group.
        c.setStorageGroupDevices(Collections.singletonMap("SG1", devices));
        c.setThinDevicesInFeChannel(devicesOnPorts);
        c.setRdfGroups(new ArrayList<>());
        c.setRdfGroupDevices(new HashMap<>());
        return c;
    }

    /**
     * The core count is narrowed to short, so values above 32767 would wrap.
     */
    static EmulationDataV4 emulation(String name, EplEmulationTypeV4 type, int cores) {
        EmulationDataV4 e = new EmulationDataV4(name);
        e.setEmulType(type);
        e.setNumOfCores((short) cores);
        return e;
    }

    /**
     * Gives the counters for the one-engine, one-DAE configuration(model).
     */
    public static WorkloadTimeStamps counters() {
        return counters(1, 1);
    }

    /** Two timestamps; every counter of the second is twice the first. */
    static WorkloadTimeStamps counters(int engines, int daeCount) {
        // Holds one KpiComponent per category, created on its first put and shared by every
        // instance of that category.
        HashMap<EplKpiCategory, KpiComponent> data = new HashMap<>();
        for (String b : boards(engines)) {
            // Every OR director records 8 busy cores and 4 RDF cores whatever the model, and 30%
            // busy of which 10% is RDF. Its read and write counts of 6000 and 4000 match its port
            // counts.
            put(data, EplKpiCategory.OR_DIR, "OR-" + b + "C",
                    EplKpiMetric.dir_busy_percent_busy, 30, EplKpiMetric.dir_busy_rdf_percent_busy, 10,
                    EplKpiMetric.dir_busy_nu_of_cpu_cores, 8, EplKpiMetric.dir_busy_nu_of_rdf_cpu_cores, 4,
                    EplKpiMetric.or_dir_osha_totalReadCount, 6000, EplKpiMetric.or_dir_osha_totalWriteCount, 4000,
                    EplKpiMetric.or_dir_osha_totalReadTime, 1200, EplKpiMetric.or_dir_osha_totalWriteTime, 1600);
            put(data, EplKpiCategory.EM_DIR, "EM-" + b + "A",
                    EplKpiMetric.dir_busy_percent_busy, 20, EplKpiMetric.dir_busy_nu_of_cpu_cores, 16,
                    EplKpiMetric.em_dir_random_read_misses, 1000, EplKpiMetric.em_dir_random_read_misses_kbytes, 16000,
                    EplKpiMetric.em_dir_compressed_writes, 500, EplKpiMetric.em_dir_compressed_writes_kbytes, 4000);
            put(data, EplKpiCategory.BE_DIR, "DF-" + b + "B",
                    EplKpiMetric.dir_busy_percent_busy, 15, EplKpiMetric.dir_busy_nu_of_cpu_cores, 16,
                    EplKpiMetric.bedir_numReadReq, 1000, EplKpiMetric.bedir_numWriteReq, 800,
                    EplKpiMetric.bedir_derived_numMbytesRead, 64, EplKpiMetric.bedir_derived_numMbytesWritten, 48);
            put(data, EplKpiCategory.OR_DIR_PORT, "OR-" + b + "C:0:SCSI_FC",
                    EplKpiMetric.or_dir_port_osha_port_read_count, 6000, EplKpiMetric.or_dir_port_osha_port_write_count, 4000);
            // The back-end port instance is named after the DN emulation with a Local suffix, not
            // after the DF-<b>B:1 channel.
            put(data, EplKpiCategory.BE_DIR_PORT, "DF-" + b + "BLocal",
                    EplKpiMetric.be_dir_port_port_read_count, 1000, EplKpiMetric.be_dir_port_port_write_count, 800,
                    EplKpiMetric.be_dir_port_port_read_thruput_kbytes, 64000, EplKpiMetric.be_dir_port_port_write_thruput_kbytes, 48000);
            // Records 5000 + 1000 = 6000 reads for 96000 KB per device, that is 16 KB a read; the
            // read-hit test works from these numbers.
            put(data, EplKpiCategory.DEV_FRONT_END, "00A" + b,
                    EplKpiMetric.dev_front_end_num_random_read_reqs, 5000, EplKpiMetric.dev_front_end_num_random_read_hits, 4000,
                    EplKpiMetric.dev_front_end_num_random_write_reqs, 3000, EplKpiMetric.dev_front_end_num_random_write_hits, 2800,
                    EplKpiMetric.dev_front_end_num_seq_read_reqs, 1000, EplKpiMetric.dev_front_end_num_seq_write_reqs, 1000,
                    EplKpiMetric.dev_front_end_kbytes_read, 96000, EplKpiMetric.dev_front_end_kbytes_written, 64000,
                    EplKpiMetric.dev_front_end_total_read_time, 1200, EplKpiMetric.dev_front_end_total_write_time, 1600);
        }
        for (int i = 0; i < 8; i++) {
            put(data, EplKpiCategory.DISK, "D" + i,
                    EplKpiMetric.disk_readCommands, 250, EplKpiMetric.disk_writeCommands, 200,
                    EplKpiMetric.disk_numKbytesRead, 16000, EplKpiMetric.disk_numKbytesWritten, 12000,
                    EplKpiMetric.disk_totalScsiCommands, 450);
        }
        for (int i = 1; i <= daeCount; i++) {
            // Each DAE reads 2,000,000 KB and writes 1,000,000 KB at the first timestamp, and
            // 4,000,000 and 2,000,000 at the second.
            put(data, EplKpiCategory.DAE, "DAE-" + i, EplKpiMetric.dae_readCountKB, 2_000_000, EplKpiMetric.dae_writeCountKB, 1_000_000,
                    EplKpiMetric.dae_readCount, 2000, EplKpiMetric.dae_writeCount, 1600);
        }
        // The two timestamps are 300 apart, held in a mutable ArrayList.
        return new WorkloadTimeStamps(new ArrayList<>(Arrays.asList(1_700_000_000L, 1_700_000_300L)), "V4", data);
    }

    /** Adds an instance whose metrics (name, first value pairs) take value and 2 x value. */
    static void put(Map<EplKpiCategory, KpiComponent> data, EplKpiCategory category, String name, Object... metricValues) {
        // computeIfAbsent creates the category's component on first use; each name then gets its
        // own instance via addInstance.
        KpiInstance instance = data.computeIfAbsent(category, KpiComponent::new).addInstance(name, category);
        // Walks the metric/value pairs. An odd-length array throws ArrayIndexOutOfBoundsException,
        // and a value in the wrong slot throws ClassCastException. Example:
        // (dir_busy_percent_busy, 30) stores {30.0, 60.0}.
        for (int i = 0; i < metricValues.length; i += 2) {
            double v = ((Number) metricValues[i + 1]).doubleValue();
            instance.setValues((EplKpiMetric) metricValues[i], new double[]{v, 2 * v});
        }
    }
}
