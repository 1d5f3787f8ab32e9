/*
 * Indexes response-time entities in a four-level tree of insertion-ordered maps keyed by index,
 * then platform id, then compression rounded to an int, then workload id. collect walks down the
 * levels, creating each missing node on the way, and the deepest level keeps only the last entity
 * given for a key path. getResponseTimeData and getRtEntity walk the same path and return null as
 * soon as a level has no matching node. getEntitiesCount sums the leaf map sizes up through every
 * level.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.ResponseTimeEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResponseTimeMeasurements {
    /**
     * Second level: one index's entities grouped by platform id, in first-seen order.
     */
    private static class IndexData {
        private final Map<Integer, PlatformData> platformsMap = new LinkedHashMap<>();

        void collect(ResponseTimeEntity data) {
            // A missing platform gets its node before delegating, so a later lookup by the same id
            // finds it.
            PlatformData platformData = platformsMap.getOrDefault(data.getPlatformId(), null);
            if (platformData == null) {
                platformData = new PlatformData();
                platformsMap.put(data.getPlatformId(), platformData);
            }
            platformData.collect(data);
        }

        PlatformData getPlatformData(int platformId) {
            return platformsMap.getOrDefault(platformId, null);
        }

        int getEntitiesCount() {
            if (platformsMap.isEmpty()) {
                return 0;
            }
            return platformsMap.values().stream().mapToInt(PlatformData::getEntitiesCount).sum();
        }
    }

    private static class PlatformData {
        private final Map<Integer, CompressionData> compressionMap = new LinkedHashMap<>();

        void collect(ResponseTimeEntity data) {
            // Compression is rounded to the nearest int, with halves going up, so 1.4 and 0.6 both
            // become key 1 and share one bucket. getCompressionData rounds the same way, so
            // lookups hit the bucket collect filled.
            int compressionKey = (int) Math.round(data.getCompression());
            CompressionData compressionData = compressionMap.getOrDefault(compressionKey, null);
            if (compressionData == null) {
                compressionData = new CompressionData();
                compressionMap.put(compressionKey, compressionData);
            }
            compressionData.collect(data);
        }

        CompressionData getCompressionData(double compression) {
            int compressionKey = (int) Math.round(compression);
            return compressionMap.getOrDefault(compressionKey, null);
        }

        int getEntitiesCount() {
            if (compressionMap.isEmpty()) {
                return 0;
            }
            return compressionMap.values().stream().mapToInt(CompressionData::getEntitiesCount).sum();
        }

        public List<ResponseTimeEntity> getResponseTimeData(int workloadToExclude, Double compressionToExclude, boolean skipCompressedData) {
            List<ResponseTimeEntity> res = new ArrayList<>();
            for (Map.Entry<Integer, CompressionData> compressionEntry : compressionMap.entrySet()) {
                // A bucket is skipped when skipCompressedData is set and its key is above zero, or
                // when compressionToExclude is within 1E-6 of the integer key. For example, 2.0
                // excludes key 2. Remaining buckets append their entities in insertion order.
                if ((skipCompressedData && compressionEntry.getKey() > 0) || (compressionToExclude != null && Math.abs(compressionToExclude - compressionEntry.getKey()) < 1E-6)) continue;
                compressionEntry.getValue().pickUpResponseTimeData(res, workloadToExclude);
            }
            return res;
        }
    }

    private static class CompressionData {
        private final Map<Integer, ResponseTimeEntity> workloadsMap = new LinkedHashMap<>();

        void collect(ResponseTimeEntity data) {
            // A second entity with the same workload id replaces the first, so the count reflects
            // distinct workloads, not calls to collect.
            workloadsMap.put(data.getWorkloadId(), data);
        }

        ResponseTimeEntity getResponseTimeEntity(int workloadId) {
            return workloadsMap.getOrDefault(workloadId, null);
        }

        int getEntitiesCount() {
            return workloadsMap.size();
        }

        /**
         * Appends to the caller's list instead of returning a new one, so entities from several
         * compression buckets gather in one list.
         */
        public void pickUpResponseTimeData(List<ResponseTimeEntity> res, int workloadToExclude) {
            for (Map.Entry<Integer, ResponseTimeEntity> workloadEntry : workloadsMap.entrySet()) {
                if (workloadToExclude == workloadEntry.getKey()) continue;
                res.add(workloadEntry.getValue());
            }
        }
    }


    /**
     * Top level of the tree, keyed by entity index.
     */
    private final Map<Integer, IndexData> indexMap = new LinkedHashMap<>();

    public void collect(ResponseTimeEntity data) {
        IndexData indexData = indexMap.getOrDefault(data.getIndex(), null);
        if (indexData == null) {
            indexData = new IndexData();
            indexMap.put(data.getIndex(), indexData);
        }
        indexData.collect(data);
    }

    public int getEntitiesCount() {
        if (indexMap.isEmpty()) {
            return 0;
        }
        return indexMap.values().stream().mapToInt(IndexData::getEntitiesCount).sum();
    }

    /**
     * Returns null, not an empty list, when the index or platform is unknown. A known platform
     * whose buckets are all filtered out yields an empty list.
     */
    public List<ResponseTimeEntity> getResponseTimeData(int platformId, int ind, int workloadToExclude, Double compressionToExclude, boolean skipCompressedData) {
        IndexData indexData = indexMap.get(ind);
        if (indexData == null) {
            return null;
        }
        PlatformData platformData = indexData.getPlatformData(platformId);
        if (platformData == null) {
            return null;
        }
        return platformData.getResponseTimeData(workloadToExclude, compressionToExclude, skipCompressedData);
    }

    /**
     * Each level returns null early on a miss. The compression argument is rounded inside
     * getCompressionData to match the key collect used.
     */
    public ResponseTimeEntity getRtEntity(int platformId, double compression, int workloadId, int ind) {
        IndexData indexData = indexMap.get(ind);
        if (indexData == null) {
            return null;
        }
        PlatformData platformData = indexData.getPlatformData(platformId);
        if (platformData == null) {
            return null;
        }
        CompressionData compressionData = platformData.getCompressionData(compression);
        if (compressionData == null) {
            return null;
        }
        return compressionData.getResponseTimeEntity(workloadId);
    }

}
