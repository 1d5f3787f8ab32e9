/*
 * Imports an RMF/CMF trace from the test classpath into one system workload per interval. It
 * checks the IO mix derived for the second interval. It then processes all three intervals on a
 * one-engine simplified system, so front-end utilization can be compared with each interval's IO
 * count.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.management.VMAXBuilderV3;
import com.emc.performance.epl.services.importworkload.EplTraceType;
import org.junit.jupiter.api.Test;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkloadStatisticsTest {

    @Test
    void anRmfTraceGivesOneWorkloadPerIntervalThatASystemProcesses() throws Exception {
        String trace = Paths.get(getClass().getResource("/trace/rmf_cmf.csv").toURI()).toString();

        List<ISystemWorkload> workloads = WorkloadStatistics.convertToSystemWorkloadList(EplTraceType.RMF_CMF, trace);

        assertEquals(3, workloads.size());
        // Intervals are five minutes apart, starting at SimplifiedFixture.T0.
        assertEquals(SimplifiedFixture.T0.plusMinutes(5), workloads.get(1).getTimeStamp());
        Map<EplIoType, IWorkloadComponent> second = new EnumMap<>(EplIoType.class);
        for (IWorkloadComponent c : workloads.get(1).getApplicationWorkload(0).getWorkloadComponents()) {
            second.put(c.getIoType(), c);
        }
        // 3,000,000 reads (600,000 sequential, 80% hits) and 900,000 writes (90,000 sequential, 95% hits) in 300 s.
        assertEquals(6400, second.get(EplIoType.READ_HIT).getCount(), 1e-9);
        // Reads are 3,000,000 / 300 s = 10000/s. Of these, 2000 are sequential, and the 8000
        // random reads split 80/20 into 6400 hits and 1600 misses.
        assertEquals(1600, second.get(EplIoType.READ_MISS).getCount(), 1e-9);
        assertEquals(2000, second.get(EplIoType.SEQUENTIAL_READ).getCount(), 1e-9);
        // Writes are 900,000 / 300 s = 3000/s. Of these, 300 are sequential, and the 2700 random
        // writes split 95/5 into 2565 pending writes and 135 LRU writes.
        assertEquals(2565, second.get(EplIoType.WRITE_PENDING_WRITE).getCount(), 1e-9);
        assertEquals(135, second.get(EplIoType.LRU_WRITE).getCount(), 1e-9);
        assertEquals(300, second.get(EplIoType.SEQUENTIAL_WRITE).getCount(), 1e-9);
        assertEquals(16, second.get(EplIoType.READ_MISS).getSize(), 1e-9);
        assertEquals(32, second.get(EplIoType.LRU_WRITE).getSize(), 1e-9);

        ISystem system = new VMAXBuilderV3().BuildSimplifiedSystem(
                SimplifiedFixture.v3(EplArrayModelV3.VMAX_250F, 1, EplCodeVersion.V5978_2019Q3));
        ProcessOptions options = new ProcessOptions();
        options.setAll(true);
        system.processWorkload(workloads, options);
        double[] fa = new double[3];
        for (int ts = 0; ts < 3; ts++) {
            // Timestamp indexes follow the order of the imported list, so fa[1] is the second
            // interval.
            fa[ts] = system.getMetric(ts, SystemMetricV3.FA_UTILIZATION);
        }
        // The second interval carries twice the IOs of the first, the third half of them.
        assertTrue(fa[2] > 0 && fa[2] < fa[0] && fa[0] < fa[1] && fa[1] < 1, Arrays.toString(fa));
    }
}
