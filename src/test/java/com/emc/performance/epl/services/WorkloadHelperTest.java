/*
 * Checks WorkloadHelper's totals, per-type breakdowns, scaling and merging on SimplifiedFixture's
 * OLTP and backup applications. It also checks the refusal of detailed workloads and
 * GrowthFactorMutator's copies and factor ranges. The worked numbers trace how growth factors and
 * multipliers scale component counts while sizes stay fixed.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.model.management.growthfactor.GrowthFactorMutator;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.emc.performance.epl.services.SimplifiedFixture.backup;
import static com.emc.performance.epl.services.SimplifiedFixture.oltp;
import static com.emc.performance.epl.services.SimplifiedFixture.workload;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class WorkloadHelperTest {

    @Test
    void workloadsAreScaledTotalledAndBrokenDownByIoType() {
        // OLTP 1000 IOPS: 500 RRH 8K, 200 RRM 8K, 200 RWH 16K, 100 RWM 16K = 10400 KB/s.
        // Backup 100 IOPS: 50 SR 128K, 50 SW 128K = 12800 KB/s.
        ArrayList<ISystemWorkload> workloads = WorkloadHelper.ApplicationWorkloadToListOfSystemWorkload(oltp(1000));
        // Backup is added into the existing sample, so sample 0 holds both applications, for 1000
        // + 100 IOPS.
        WorkloadHelper.AddApplicationWorkload(workloads, backup(100));
        ISystemWorkload wl = workloads.get(0);
        assertEquals(1100, WorkloadHelper.getTotalIops(wl), 1e-9);
        assertEquals(23200, WorkloadHelper.getTotalThroughput(wl), 1e-9);

        WorkloadHelper.SetGrowthFactor(workloads, 2.0);
        // A growth factor of 2 on every application doubles 1100 IOPS to 2200, and read hits go
        // from 500 to 1000.
        assertEquals(2200, WorkloadHelper.getTotalIops(wl), 1e-9);
        assertEquals(1000, WorkloadHelper.getIosPerIoType(wl).get(EplIoType.READ_HIT), 1e-9);
        // 50 sequential writes doubled to 100, divided by the 2200 total.
        assertEquals(100.0 / 2200, WorkloadHelper.getIoTypePercentile(wl).get(EplIoType.SEQUENTIAL_WRITE), 1e-12);

        List<ISystemWorkload> tripled = WorkloadHelper.multiplyWorkload(workloads, 3.0);
        // Counts are multiplied, the growth factor is carried over as it was.
        assertEquals(6600, WorkloadHelper.getTotalIops(tripled.get(0)), 1e-9);
        // Multiplying touches only counts, so sequential reads keep their 128 KB average size in
        // the tripled copy.
        assertEquals(128, WorkloadHelper.getIoTypeAverageSize(tripled.get(0)).get(EplIoType.SEQUENTIAL_READ), 1e-9);
    }

    @Test
    void componentsOfOneIoTypeMergeIntoTheirIopsWeightedSize() {
        ApplicationWorkload a = new ApplicationWorkload("A");
        a.addComponent(new WorkloadComponent(EplIoType.READ_HIT, 100, 8));
        ApplicationWorkload b = new ApplicationWorkload("B");
        b.addComponent(new WorkloadComponent(EplIoType.READ_HIT, 50, 32));
        b.addComponent(new WorkloadComponent(EplIoType.COPY_READ, 10, 64));
        b.setGrowthFactor(2.0);

        // With true, COPY_READ is left out of the merge; with false it is kept, giving two IO
        // types.
        Map<EplIoType, IWorkloadComponent> merged = WorkloadHelper.aggregateWorkloadComponents(workload(a, b), true);

        // 100 at 8 KB plus 2 x 50 at 32 KB: 200 IOs of 20 KB; copies are left out of the front end.
        assertEquals(200, merged.get(EplIoType.READ_HIT).getCount(), 1e-9);
        // Size is IOPS-weighted: (100 × 8 + 100 × 32) / 200 = 20 KB.
        assertEquals(20, merged.get(EplIoType.READ_HIT).getSize(), 1e-9);
        assertEquals(1, merged.size());
        assertEquals(2, WorkloadHelper.aggregateWorkloadComponents(workload(a, b), false).size());
    }

    @Test
    void detailedApplicationWorkloadsAreRefusedWhereOnlyPlainOnesAreMeant() {
        DetailedApplicationWorkload detailed = new DetailedApplicationWorkload("SG1");
        // One DetailedApplicationWorkload in a plain sample is enough to make multiplyWorkload
        // throw.
        List<ISystemWorkload> workloads = List.of(new SystemWorkload(SimplifiedFixture.T0, List.of(detailed)));

        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> WorkloadHelper.multiplyWorkload(workloads, 2.0));
        assertEquals("Can't use this method for detailed application workload", error.getMessage());
    }

    @Test
    void mutatorScalesCopiesFromTheOriginalFactorsWithoutCompounding() {
        ApplicationWorkload app = oltp(1000);
        app.setGrowthFactor(1.5);
        SystemWorkload original = workload(app);

        // copy() returns a separate workload; the original application still reports 1.5
        // afterwards.
        GrowthFactorMutator.SystemWorkloadImpl copy = GrowthFactorMutator.copy(original);
        GrowthFactorMutator.setGrowthFactor(copy, 2.0);
        // The second call replaces the first rather than stacking on it: 1.5 × 4 = 6, not 1.5 × 2
        // × 4 = 12.
        GrowthFactorMutator.setGrowthFactor(copy, 4.0);

        assertEquals(6.0, copy.getApplicationWorkload(0).getGrowthFactor(), 1e-12);
        assertEquals(1.5, app.getGrowthFactor(), 1e-12);

        double[] range = GrowthFactorMutator.makeRange(2.0, 0.1, 2);
        // Centre 2.0, with two steps each side of 0.1 × 2.0 = 0.2, gives 1.6 through 2.4.
        assertArrayEquals(new double[] {1.6, 1.8, 2.0, 2.2, 2.4}, range, 1e-12);
        List<ISystemWorkload> copies = GrowthFactorMutator.mutateIntoRange(original, range);
        IApplicationWorkload last = copies.get(4).getApplicationWorkloads().get(0);
        assertEquals(1.5 * 2.4, last.getGrowthFactor(), 1e-12);
        // The last copy's IOPS is 1000 × 1.5 × 2.4 = 3600.
        assertEquals(1000 * 1.5 * 2.4, WorkloadHelper.getTotalIops(last), 1e-9);
    }
}
