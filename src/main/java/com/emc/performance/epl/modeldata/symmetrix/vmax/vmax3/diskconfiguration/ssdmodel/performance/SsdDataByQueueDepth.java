/*
 * Holds SSD performance samples keyed by queue depth in a TreeMap, with each depth owning an
 * SsdDataByWrites that resolves the write-parameter dimension into one RtQdPoint. findPoint looks
 * up a queue depth and, when it is not stored exactly, scales or combines the results of the
 * neighbouring depths. findPointByRt works the other way: it chooses the depths whose response
 * times bracket a target and interpolates IOPS between them. Both pass writeParam, maxThroughput
 * and throwException unchanged to SsdDataByWrites.findPoint, and the two max getters take the
 * largest value reported by any depth.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance;

import java.util.Map;
import java.util.TreeMap;

public class SsdDataByQueueDepth {

    private TreeMap<Integer, SsdDataByWrites> dataByQueueDepth = new TreeMap<>();

    public final TreeMap<Integer, SsdDataByWrites> getDataByQueueDepth() {
        return dataByQueueDepth;
    }

    /**
     * Finds the nearest stored depth below (qd1) and above (qd2) by scanning every key, with the
     * Integer sentinels meaning none was found; if both sentinels remain, the map is empty.
     */
    public RtQdPoint findPoint(int qDepth, double writeParam, double maxThroughput, boolean throwException) {
        if (dataByQueueDepth.containsKey(qDepth)) {
            return dataByQueueDepth.get(qDepth).findPoint(writeParam, maxThroughput, throwException);
        }
        int qd1 = Integer.MIN_VALUE;
        int qd2 = Integer.MAX_VALUE;
        for (int qd : dataByQueueDepth.keySet()) {
            if (qd < qDepth && qd > qd1) {
                qd1 = qd;
            }
            if (qd > qDepth && qd < qd2) {
                qd2 = qd;
            }
        }
        if (qd1 == Integer.MIN_VALUE && qd2 == Integer.MAX_VALUE) {
            if (throwException) {
                throw new RuntimeException("Cannot find data for qd = " + qDepth);
            }
            return null;
        } else if (qd2 == Integer.MAX_VALUE) {
            return dataByQueueDepth.get(qd1).findPoint(writeParam, maxThroughput, throwException);
        } else if (qd1 == Integer.MIN_VALUE) {
            // Below the lowest stored depth, IOPS is scaled down in proportion and response time
            // up: with qd2 = 4 and qDepth = 2, r = 0.5, so 1000 IOPS at 0.004 s becomes 500 IOPS
            // at 0.008 s.
            RtQdPoint p = dataByQueueDepth.get(qd2).findPoint(writeParam, maxThroughput, throwException);
            double r = (double) qDepth / qd2;
            return new RtQdPoint(p.getIops() * r, p.getResponseTime() / r, qDepth, p.getBlockSize(), writeParam);
        } else {
            RtQdPoint p1 = dataByQueueDepth.get(qd1).findPoint(writeParam, maxThroughput, throwException);
            RtQdPoint p2 = dataByQueueDepth.get(qd2).findPoint(writeParam, maxThroughput, throwException);
            // Linear weights between the two neighbours: qd1 = 2, qd2 = 6 and qDepth = 3 give r1 =
            // 0.75 and r2 = 0.25. Response time then follows from queue depth = IOPS x response
            // time.
            double r1 = (qd2 - qDepth) / (double) (qd2 - qd1);
            double r2 = 1 - r1;
            double iops = r1 * p1.getIops() + r2 * p2.getIops();
            double rt = qDepth / iops;
            return new RtQdPoint(iops, rt, qDepth, p1.getBlockSize(), writeParam);
        }
    }

    /**
     * The TreeMap is walked in ascending order, so p2 ends as the first considered depth whose
     * response time exceeds the target, and p1 as the last depth before it whose response time is
     * below the target; a depth exactly at the target sets neither.
     */
    public RtQdPoint findPointByRt(double responseTime, double writeParam, double maxThroughput, boolean throwException) {
        RtQdPoint p1 = null;
        RtQdPoint p2 = null;
        for (Map.Entry<Integer, SsdDataByWrites> entry : dataByQueueDepth.entrySet()) {
            int qd = entry.getKey();
            // only queue depths 2..8 take part in the interpolation
            if (qd == 1) {
                continue;
            }
            if (qd > 8) {
                continue;
            }
            SsdDataByWrites dataByWrites = entry.getValue();
            RtQdPoint p = dataByWrites.findPoint(writeParam, maxThroughput, throwException);
            double rt = p.getResponseTime();
            if (rt < responseTime && (p1 == null || qd > p1.getQueueDepth()) && (p2 == null || p2.getQueueDepth() > qd)) {
                p1 = p;
            }
            if (rt > responseTime && (p2 == null || qd < p2.getQueueDepth()) && (p1 == null || p1.getQueueDepth() < qd)) {
                p2 = p;
            }
        }
        if (p1 == null && p2 == null) {
            if (throwException) {
                throw new RuntimeException("Cannot find data for rt = " + responseTime);
            }
            return null;
        }
        // When only one side is found, that sample is returned as is, keeping its own response
        // time rather than the requested one.
        if (p2 == null) {
            return p1;
        }
        if (p1 == null) {
            return p2;
        }
        // With rt1 = 0.002, rt2 = 0.006 and a target of 0.003, r1 = 0.75. NaN arises when p2's
        // response time is infinite (SsdDataByWrites divides by an IOPS clamped to 0), and then
        // all weight goes to p1.
        double r1 = (p2.getResponseTime() - responseTime) / (p2.getResponseTime() - p1.getResponseTime());
        if (Double.isNaN(r1)) {
            r1 = 1;
        }
        double r2 = 1 - r1;
        double iops = r1 * p1.getIops() + r2 * p2.getIops();
        // Queue depth is derived back from the interpolated IOPS: 0.003 s x 2000 IOPS rounds to 6.
        int qDepth = (int) Math.round(responseTime * iops);
        return new RtQdPoint(iops, responseTime, qDepth, p1.getBlockSize(), writeParam);
    }

    public boolean containsKey(int queuedepth) {
        return dataByQueueDepth.containsKey(queuedepth);
    }

    public SsdDataByWrites get(int queuedepth) {
        return dataByQueueDepth.get(queuedepth);
    }

    public void put(int queuedepth, SsdDataByWrites dataByWrites) {
        dataByQueueDepth.put(queuedepth, dataByWrites);
    }

    /**
     * Maximum over all depths; it starts at 0, so an empty map gives 0.
     */
    public double getMaxReadThrougput() {
        double maxThr = 0;
        for (SsdDataByWrites dataByWrites : dataByQueueDepth.values()) {
            double maxThr1 = dataByWrites.getMaxReadThrougput();
            if (maxThr < maxThr1) {
                maxThr = maxThr1;
            }
        }
        return maxThr;
    }

    /**
     * Same maximum-over-depths scan for the largest write parameter, which is also 0 when the map
     * is empty.
     */
    public double getMaxWriteParam() {
        double maxThr = 0;
        for (SsdDataByWrites dataByWrites : dataByQueueDepth.values()) {
            double maxThr1 = dataByWrites.getMaxWriteParam();
            if (maxThr < maxThr1) {
                maxThr = maxThr1;
            }
        }
        return maxThr;
    }
}
