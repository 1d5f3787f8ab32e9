/*
 * Disk metric whose constructor fixes the scope to Disks and which also carries the DiskTier that
 * narrows which disks are covered, at system or board level.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

import com.emc.performance.epl.interfaces.vmax.definitions.DiskTier;

public class MetricWithDiskTier extends MetricWithScope {
    private final DiskTier diskTier;
    public MetricWithDiskTier(MetricName metricName, ParentType parent, DiskTier diskTier) {
        super(metricName, parent, MetricScope.Disks);
        this.diskTier = diskTier;
    }

    public DiskTier getDiskTier() {
        return diskTier;
    }
}
