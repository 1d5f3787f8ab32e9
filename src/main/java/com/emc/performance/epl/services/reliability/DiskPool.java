package com.emc.performance.epl.services.reliability;

/**
 * A disk pool.
 * <p>
 * Contains disk model, protection and count of disks of those properties.
 */
public class DiskPool
{
    public DiskPool()
    {
    }

    /**
     * Protection must match a VMAXProtectionProperties layout; diskCount divided by member count
     * gives the RAID group count.
     */
    public DiskPool(String diskModel, String protection, int diskCount)
    {
        DiskModel = diskModel;
        DiskCount = diskCount;
        Protection = protection; 
    }

    /**
     * Disk model used for the pool.
     */
    public String DiskModel;

    /**
     * Count of disks in the pool.
     */
    public int DiskCount;

    /**
     * Verified protection of disk pool.
     */
    public String Protection;
}
