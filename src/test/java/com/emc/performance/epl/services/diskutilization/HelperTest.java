/*
 * Checks Helper's disk-model name translation and how a flash disk's maximum IOs fall as its write
 * share rises. A one-engine backend system with a 16-disk RAID 5 7+1 pool processes three
 * timestamps of the same 16000 host IOs. The disk representative's per-timestamp max IOs are
 * compared with SsdManager's reference value and with the DISK utilization metric.
 */
package com.emc.performance.epl.services.diskutilization;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.management.VMAXBuilderV3;
import com.emc.performance.epl.model.management.VMAXDiskFactory;
import com.emc.performance.epl.model.vmax.components.disks.FlashDiskWithID;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedBackendVMAXSystem;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdManager;
import com.emc.performance.epl.services.ApplicationWorkload;
import com.emc.performance.epl.services.SimplifiedBackendConfigurationV3;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.WorkloadComponent;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HelperTest {

    @Test
    void translatesSizerNamesRefusesUnknownOnesAndRatesFlashByItsWrites() {
        assertTrue(Helper.IsValidDiskModelName("1.2TB 10K SAS"));
        assertFalse(Helper.IsValidDiskModelName("4TB SATA"));
        // With false, an unknown name returns the unknown-model marker, while the one-argument
        // form throws for the same name.
        assertEquals(VMAXDiskFactory.UnknownDiskModel, Helper.translateToEplDiskModel("4TB SATA", false));
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> Helper.translateToEplDiskModel("4TB SATA"));
        assertEquals("Disk model \"4TB SATA\" not recognized", refused.getMessage());

        // 16 flash disks in RAID 5 under 16000 host IOs of 8 KB, none, a quarter and half of them writes
        SimplifiedBackendConfigurationV3 config = new SimplifiedBackendConfigurationV3();
        config.setArrayModel(EplArrayModelV3.VMAX_250F);
        config.setEngineCount(1);
        config.setCodeVersion(EplCodeVersion.V5978_2019Q3);
        // The translated model string is used both by the disk group and by the SsdManager lookup
        // below.
        String flash = Helper.translateToEplDiskModel("1.92TB SAS Flash");
        config.setDiskGroups(new ArrayList<>(List.of(new DiskGroupData("DG", flash, 16, 0))));
        config.setDataPools(new ArrayList<>(List.of(new DataPoolDataVmax("Pool", "DG", EplProtection.RAID5_7p1))));
        SimplifiedBackendVMAXSystem system = new VMAXBuilderV3().BuildSimplifiedBackendSystem(config);
        List<ISystemWorkload> workload = new ArrayList<>();
        for (double writeShare : new double[] { 0, 0.25, 0.5 }) {
            // Each pass adds one timestamp; the total stays at 16000 IOs and only the read/write
            // split changes.
            SystemWorkload timestamp = new SystemWorkload();
            timestamp.AddWorkload(new ApplicationWorkload("app", List.of(
                    new WorkloadComponent(EplIoType.READ_MISS, 16000 * (1 - writeShare), 8),
                    new WorkloadComponent(EplIoType.LRU_WRITE, 16000 * writeShare, 8))));
            workload.add(timestamp);
        }
        system.processWorkload(workload, new ProcessOptions());

        // One maximum per timestamp, in workload order.
        Double[] maxIos = ((FlashDiskWithID<?>) system.getDiskRepresentative()).getMaxIops().ToArray();
        // reads only: no write MB/s, so the reference queue depth for 8 KB is 8
        assertEquals(SsdManager.getInstance().GetMaxIOs(flash, 0.0, 0.0, 8.0, 8.0), maxIos[0], 1e-9);
        // Each step up in write share must lower the disk's max IOs.
        assertTrue(maxIos[1] < maxIos[0] && maxIos[2] < maxIos[1]);
        // utilization is the disk's 1000 back-end reads over its max IOs
        assertEquals(1000 / maxIos[0], system.getMetric(0, Results.ResultCategory.DISK, "DG",
                Results.ResultType.Utilization), 1e-12);
    }
}
