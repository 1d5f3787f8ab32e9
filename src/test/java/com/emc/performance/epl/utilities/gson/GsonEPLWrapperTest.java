/*
 * Tests that GsonEPLWrapper round trips keep what processing needs. Configurations and workloads
 * are written to JSON, read back, and processed beside the originals, and the utilizations they
 * give must match exactly. Detailed configurations read through the interface come back as the
 * class for their array model. Date-times and counter values survive the trip, and doubles are
 * written rounded to two decimals. The helper utilizations processes one workload with every
 * option on and reads each metric at timestamp 0.
 */
package com.emc.performance.epl.utilities.gson;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.KpiComponent;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.management.DetailedV4Fixture;
import com.emc.performance.epl.model.management.VMAXBuilderV3;
import com.emc.performance.epl.model.management.VMAXBuilderV4;
import com.emc.performance.epl.services.DetailedConfigurationV3;
import com.emc.performance.epl.services.DetailedConfigurationV4;
import com.emc.performance.epl.services.SimplifiedConfigurationV3;
import com.emc.performance.epl.services.SimplifiedConfigurationV4;
import com.emc.performance.epl.services.SimplifiedFixture;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.SystemWorkloadV4;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

import static com.emc.performance.epl.services.SimplifiedFixture.T0;
import static com.emc.performance.epl.services.SimplifiedFixture.backup;
import static com.emc.performance.epl.services.SimplifiedFixture.oltp;
import static com.emc.performance.epl.services.SimplifiedFixture.workload;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GsonEPLWrapperTest {

    /**
     * Returns one value per metric, in the order the metrics were given.
     */
    private static double[] utilizations(ISystem system, ISystemWorkload workload, ISystemMetric... metrics) {
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        system.processWorkload(List.of(workload), options);
        double[] values = new double[metrics.length];
        for (int i = 0; i < metrics.length; i++) {
            // Reads timestamp 0 only, since a single workload was processed.
            values[i] = system.getMetric(0, metrics[i]);
        }
        return values;
    }

    @Test
    void aConfigurationAndAWorkloadReadBackFromJsonProcessLikeTheOriginals(@TempDir Path dir) throws Exception {
        SimplifiedConfigurationV3 config = SimplifiedFixture.v3(EplArrayModelV3.VMAX_250F, 1, EplCodeVersion.V5978_2019Q3);
        SystemWorkload workload = workload(oltp(20000), backup(400));
        // The configuration goes through a temporary file, so reading it back also covers
        // readFile.
        Path file = Files.writeString(dir.resolve("config.json"), GsonEPLWrapper.eplToJsonString(config));

        SimplifiedConfigurationV3 configBack = GsonEPLWrapper.jsonStringToSimplifiedVmax3Config(GsonEPLWrapper.readFile(file.toString()));
        // The workload is read back twice: once as an element of a list and once on its own.
        List<SystemWorkload> listBack = GsonEPLWrapper.jsonStringToUserWorkload(GsonEPLWrapper.eplToJsonString(List.of(workload)));
        SystemWorkload workloadBack = GsonEPLWrapper.jsonStringToSystemWorkload(GsonEPLWrapper.eplToJsonString(workload));

        ISystemMetric[] v3 = { SystemMetricV3.FA_UTILIZATION, SystemMetricV3.DS_UTILIZATION, SystemMetricV3.DISK_UTILIZATION };
        double[] original = utilizations(new VMAXBuilderV3().BuildSimplifiedSystem(config), workload, v3);
        // Nonzero values keep the equality checks below from passing with both runs at 0.
        assertTrue(original[0] > 0 && original[2] > 0);
        assertArrayEquals(original, utilizations(new VMAXBuilderV3().BuildSimplifiedSystem(configBack), listBack.get(0), v3));
        assertArrayEquals(original, utilizations(new VMAXBuilderV3().BuildSimplifiedSystem(configBack), workloadBack, v3));
        // The timestamp from the fixture survives the round trip.
        assertEquals(T0, workloadBack.getTimeStamp());

        SimplifiedConfigurationV4 configV4 = SimplifiedFixture.v4(EplArrayModelV4.PowerMax2500, 1);
        SimplifiedConfigurationV4 configV4Back = GsonEPLWrapper.jsonStringToSimplifiedVmax4Config(GsonEPLWrapper.eplToJsonString(configV4));
        ISystemMetric[] v4 = { SystemMetricV4.OR_UTILIZATION, SystemMetricV4.DISK_UTILIZATION };
        // Both V4 runs wrap the workload with the same 0.0 and 0.3, so only the configuration
        // differs.
        assertArrayEquals(utilizations(new VMAXBuilderV4().BuildSimplifiedSystem(configV4), new SystemWorkloadV4(workload, 0.0, 0.3), v4),
                utilizations(new VMAXBuilderV4().BuildSimplifiedSystem(configV4Back), new SystemWorkloadV4(workload, 0.0, 0.3), v4));
    }

    @Test
    void aDetailedConfigurationReadsBackAsTheClassOfItsArrayModel() {
        DetailedConfigurationV4 v4 = DetailedV4Fixture.configuration(EplArrayModelV4.PowerMax2500);
        IDetailedConfiguration v4Back = GsonEPLWrapper.jsonStringToIDetailedConfiguration(GsonEPLWrapper.eplToJsonString(v4));
        // The cast would fail unless the interface reader picked the V4 class from the model.
        assertEquals(EplArrayModelV4.PowerMax2500, ((DetailedConfigurationV4) v4Back).getArrayModel());
        // The DAE count is compared as a sign that the nested lists came back.
        assertEquals(v4.getDaes().size(), ((DetailedConfigurationV4) v4Back).getDaes().size());

        // An otherwise empty V3 configuration is enough to select the V3 class from its model.
        DetailedConfigurationV3 v3 = new DetailedConfigurationV3();
        v3.setArrayModel(EplArrayModelV3.POWERMAX_2000);
        IDetailedConfiguration v3Back = GsonEPLWrapper.jsonStringToIDetailedConfiguration(GsonEPLWrapper.eplToJsonString(v3));
        assertEquals(EplArrayModelV3.POWERMAX_2000, ((DetailedConfigurationV3) v3Back).getArrayModel());
    }

    @Test
    void dateTimesKeepTheFormReflectionWroteAndCountersComeBack() {
        String json = GsonEPLWrapper.eplToJsonString(new SystemWorkload(LocalDateTime.of(2026, 1, 5, 9, 30, 15, 7)));
        // Whitespace is removed before matching, and the nested year-to-nano fields, including
        // nano 7, must appear exactly.
        assertTrue(json.replaceAll("\\s", "").contains(
                "\"_timestamp\":{\"date\":{\"year\":2026,\"month\":1,\"day\":5},\"time\":{\"hour\":9,\"minute\":30,\"second\":15,\"nano\":7}}"), json);

        HashMap<EplKpiCategory, KpiComponent> data = new HashMap<>();
        data.put(EplKpiCategory.ARRAY, new KpiComponent(EplKpiCategory.ARRAY));
        // Instance "1" of the ARRAY category gets the first metric's values for the two
        // timestamps.
        data.get(EplKpiCategory.ARRAY).addInstance("1", EplKpiCategory.ARRAY).setValues(EplKpiMetric.values()[0], new double[] {1.5, 2.0});
        // Two timestamps five minutes apart, with serial "000123".
        WorkloadTimeStamps original = new WorkloadTimeStamps(new LocalDateTime[] {T0, T0.plusMinutes(5)}, "000123", data);

        WorkloadTimeStamps back = GsonEPLWrapper.jsonStringToWorkloadTimeStamps(GsonEPLWrapper.eplToJsonString(original));

        assertEquals(original.getDateTimes(), back.getDateTimes());
        assertEquals(original.getUnixTimes(), back.getUnixTimes());
        // Counter values come back unrounded, since 1.5 and 2.0 need no more than one decimal.
        assertArrayEquals(new double[] {1.5, 2.0}, back.getWorkloadCounter(EplKpiCategory.ARRAY, "1", EplKpiMetric.values()[0]));
    }

    /**
     * Rounding examples: 0.125 goes up to 0.13, 0.0001 to 0.00, and 12345.678 to 12345.68.
     */
    @Test
    void doublesAreWrittenRoundedToTwoDecimals() {
        // HALF_UP on the exact binary value: 2.675 is stored just below and goes down.
        assertEquals("[0.13,2.67,0.00,12345.68]",
                GsonEPLWrapper.eplToJsonString(List.of(0.125, 2.675, 0.0001, 12345.678)).replaceAll("\\s", ""));
        // A value JSON cannot hold gives the error message instead of JSON.
        assertTrue(GsonEPLWrapper.eplToJsonString(List.of(Double.NaN)).startsWith("eplToJsonString exception:"));
    }
}
