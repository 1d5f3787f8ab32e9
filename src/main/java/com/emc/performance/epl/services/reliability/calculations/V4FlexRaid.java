/*
 * Splits diskCount disks into one first cluster plus R1 clusters of raidWidth + 1 disks and R0
 * clusters of raidWidth disks, after reserveSpares sets how many spares to hold.
 * distributeDisksToClusters0 reaches the split by adding disks one at a time, while
 * distributeDisksToClusters computes it directly. Both store the result in the count fields that
 * the getters return, so the getters read 0 until one of them has run. getClusters runs
 * distributeDisksToClusters and turns those fields into DiskClusterPack entries.
 */
package com.emc.performance.epl.services.reliability.calculations;

import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.TierTechnology;

import java.util.ArrayList;
import java.util.List;

public class V4FlexRaid {

    private int raidWidth;
    private int raidRedundancy;
    private int diskCount;
    private TierTechnology tierTechnology;

    public V4FlexRaid(int raidWidth, int raidRedundancy, int diskCount, TierTechnology tierTechnology) {
        this.raidWidth = raidWidth;
        this.raidRedundancy = raidRedundancy;
        this.diskCount = diskCount;
        this.tierTechnology = tierTechnology;
    }

    private int firstClusterSize;
    private int r1ClusterCount;
    private int r0ClusterCount;
    private int sparesCount;

    public int getFirstClusterSize() {
        return firstClusterSize;
    }

    public int getR1ClusterCount() {
        return r1ClusterCount;
    }

    public int getR0ClusterCount() {
        return r0ClusterCount;
    }

    public int getSparesCount() {
        return sparesCount;
    }

    int getFirstClusterWithSpareCount() {
        return (raidWidth < diskCount && diskCount <= (2 * raidWidth)) ? 1 : 0;
    }

    int getFirstClusterWithSpareSize() {
        return diskCount % (2 * raidWidth + 1);
    }

    int getFirstClusterWithoutSpareCount() {
        return (diskCount >= (2 * raidWidth + 1)) ? 1 : 0;
    }

    int getFirstClusterWithoutSpareSize() {
        return (diskCount >= (2 * raidWidth + 1)) ? 1 : 0;
    }

    int getDisksToDistribute() {
        return diskCount - firstClusterSize - r1ClusterCount * (raidWidth + 1) - r0ClusterCount * raidWidth;
    }

    /**
     * Spares not yet placed: each R1 cluster holds one, and the first cluster holds one while
     * firstClusterHasSpare is set.
     */
    int getSparesToDistribute() {
        return sparesCount - (firstClusterHasSpare ? 1 : 0) - r1ClusterCount;
    }

    private boolean firstClusterHasSpare;

    private void reserveSpares() {

        // With redundancy 1, any count of 49 or more disks gives two spares, which also covers the
        // 13-wide Flash case at 55 or more; every other input keeps one.
        sparesCount = 1;
        if (raidRedundancy == 1) {
            if (raidWidth == 13 && tierTechnology == TierTechnology.Flash && diskCount >= 55) {
                // Flash disk
                sparesCount = 2;
            } else if (diskCount >= 49) {
                sparesCount = 2;
            }
        }
    }

    public boolean distributeDisksToClusters0() {
        reserveSpares();

        if (diskCount < (raidWidth + 1)) {
            return false;
        }

        // Create first cluster
        firstClusterSize = raidWidth + 1;
        firstClusterHasSpare = true;
        r1ClusterCount = 0;
        r0ClusterCount = 0;

        // current is the disk total after adding the next disk; for N = 4, n = 10 and one spare,
        // disks 6–8 grow the first cluster to 8, disk 9 resets it to 4 beside one R1 cluster, and
        // disk 10 makes it 5, giving 5 + 5.
        int current = firstClusterSize + 1;
        while (current <= diskCount) {
            if (current <= 2 * raidWidth) {
                firstClusterSize++;
            } else if (current == 2 * raidWidth + 1) {
                // Move the spare out of the first cluster, create new R1 cluster
                firstClusterHasSpare = false;
                // N plus the new R1 cluster of N + 1 still adds up to 2N + 1 disks.
                firstClusterSize = raidWidth;
                r1ClusterCount++;
            } else {
                // Grow the first cluster or split off a new R1/R0 cluster
                if (firstClusterSize < 2 * raidWidth + getSparesToDistribute()) {
                    firstClusterSize++;
                }
                if (firstClusterSize == 2 * raidWidth + getSparesToDistribute()) {
                    // R1 clusters while spares remain, then R0
                    if (getSparesToDistribute() > 0) {
                        r1ClusterCount++;
                    } else {
                        r0ClusterCount++;
                    }
                    firstClusterSize = raidWidth;
                }
            }
            current++;
        }

        // Check
        if (diskCount != firstClusterSize + r1ClusterCount * (raidWidth + 1) + r0ClusterCount * raidWidth) {
            LoggerManager.getLogger().error("FLEX RAID simulation error");
            return false;
        }

        return true;
    }

    public List<DiskClusterPack> getClusters(String diskModel, int raidRedundancy) {

        // Returns null when there are fewer than raidWidth + 1 disks.
        if (!distributeDisksToClusters()) {
            return null;
        }

        List<DiskClusterPack> res = new ArrayList<>();

        // The first cluster is listed once, and the R1 and R0 packs carry their counts; the
        // raidRedundancy argument, not the field, is passed on.
        res.add(new DiskClusterPack(diskModel, firstClusterSize, raidRedundancy, 1));
        if (r1ClusterCount > 0) {
            res.add(new DiskClusterPack(diskModel, raidWidth + 1, raidRedundancy, r1ClusterCount));
        }
        if (r0ClusterCount > 0) {
            res.add(new DiskClusterPack(diskModel, raidWidth, raidRedundancy, r0ClusterCount));
        }

        return res;
    }

    public boolean distributeDisksToClusters() {

        final int n = diskCount;
        final int N = raidWidth;

        reserveSpares();

        final int s = sparesCount;

        // Check
        if (n < (N + 1)) {
            LoggerManager.getLogger().error("FLEX RAID simulation error");
            return false;
        }

        final int n_R1;
        final int n_R0;
        final int s_1st;

        // Below 2N + 1 disks, all of them stay in the first cluster.
        if (n < (2 * N + 1)) {
            n_R1 = 0;
            n_R0 = 0;
            s_1st = n;
        } else {
            n_R1 = s;
            // For n = 30, N = 8 and one spare: n_R1 = 1, n_R0 = 21/8 − 1 = 1 and s_1st = 30 − 8 −
            // 9 = 13. When n − s(N + 1) is at least N, s_1st = N + (n − s(N + 1)) mod N, which
            // falls between N and 2N − 1.
            n_R0 = (n - n_R1 * (N + 1)) / N - 1;
            s_1st = n - n_R0 * N - n_R1 * (N + 1);
        }

        r0ClusterCount = n_R0;
        r1ClusterCount = n_R1;
        firstClusterSize = s_1st;

        return true;
    }
}
