/*
 * Keeps the samples measured at one queue depth, each an RtQdPoint with its own write parameter,
 * and estimates IOPS and response time for any write parameter. add stores each sample and updates
 * running maxima of read throughput and write parameter, and findPoint uses the write-parameter
 * maximum to choose which samples feed a linear regression. findPoint interpolates between
 * neighbouring samples, extrapolates above the top sample with that regression capped by a
 * throughput line, and extrapolates below the bottom sample from the two lowest samples.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.parser.DbPerfParser;

import java.util.ArrayList;

public class SsdDataByWrites {

    private ArrayList<RtQdPoint> dataByWrites = new ArrayList<>();
    private double maxReadThroughput;
    private double maxWriteParam;

    @Override
    public String toString()
    {
        // Each sample's IOPS and text are appended back to back, with no separator added between
        // samples.
        String result = "";
        for (RtQdPoint p : dataByWrites) {
            result += String.format("%f %2$s", p.getIops(), p);
        }
        return result;
	}

    public final String ToStringForTable() {
        String result = "";
            result = "Iops\t\trRT (s)\t\tQDepth\t\tSize (KB)\n";
        for (RtQdPoint p : dataByWrites) {
            result += String.format("%f\t\t%2$s", p.getIops(), p.ToStringForTable());
        }
        return result;
    }

    public final ArrayList<RtQdPoint> getDataByWrites() {
        return dataByWrites;
    }

    /**
     * p1 is the closest sample at or below writeParam and p2 the closest at or above, so an exact
     * match makes them the same sample, which is returned as is. Only samples whose write
     * parameter is at least maxWriteParam / 1.5 feed the regression, for example from 20 upward
     * when the maximum is 30.
     */
    public RtQdPoint findPoint(double writeParam, double maxThrougput, boolean throwException) {
        DbPerfParser.LinRegression regr = new DbPerfParser.LinRegression();
        RtQdPoint p1 = null;
        RtQdPoint p2 = null;
        for (RtQdPoint p : dataByWrites) {
            double key = p.getWriteParam();
            if (key <= writeParam && (p1 == null || key > p1.getWriteParam())) {
                p1 = p;
            }
            if (key >= writeParam && (p2 == null || key < p2.getWriteParam())) {
                p2 = p;
            }
            if (key < maxWriteParam / 1.5) {
                continue;
            }
            regr.update(p.getWriteParam(), p.getIops());
        }
        if (p1 == null && p2 == null) {
            if (throwException) {
                throw new RuntimeException("Cannot find data for writeParam = " + writeParam);
            }
            return null;
        }
        // Above the highest sample, two estimates are made and the smaller is kept: one uses the
        // regression slope from p1, the other a line taking p1's read throughput to zero at
        // maxThrougput. With p1 at 1000 IOPS, block 8 and write 20, maxThrougput 100 and
        // writeParam 60, the second gives 500 IOPS.
        if (p2 == null) {
            double a1_1 = regr.getA1();
            double iops1 = p1.getIops() + a1_1 * (writeParam - p1.getWriteParam());
            double rThr1 = p1.getIops() * p1.getBlockSize() / 1024.0;
            double a1_2 = -rThr1 / (maxThrougput - p1.getWriteParam());
            double iops2 = (rThr1 + a1_2 * (writeParam - p1.getWriteParam())) / p1.getBlockSize() * 1024.0;
            double iops = iops1 < iops2 ? iops1 : iops2;
            if (iops < 0) {
                iops = 0;
            }
            double rt = p1.getQueueDepth() / iops;
            return new RtQdPoint(iops, rt, p1.getQueueDepth(), p1.getBlockSize(), writeParam);
        }
        // Below the lowest sample, a negative writeParam returns that sample. Otherwise the next
        // higher sample is found so the formula below extrapolates: samples at 10 and 20 with
        // writeParam 5 give r1 = 1.5 and r2 = -0.5.
        if (p1 == null) {
            if (writeParam < 0) {
                return p2;
            } else {
                p1 = p2;
                p2 = null;
                for (RtQdPoint p : dataByWrites) {
                    if (p.getWriteParam() > p1.getWriteParam() && (p2 == null || p.getWriteParam() < p2.getWriteParam())) {
                        p2 = p;
                    }
                }
                if (p2 == null) {
                    return p1;
                }
            }
        }
        if (p1 == p2) {
            return p2;
        }
        double r1 = (p2.getWriteParam() - writeParam) / (p2.getWriteParam() - p1.getWriteParam());
        double r2 = 1 - r1;
        double iops = r1 * p1.getIops() + r2 * p2.getIops();
        // Negative IOPS from extrapolation is clamped to 0, which makes the response time computed
        // next infinite.
        if (iops < 0) {
            iops = 0;
        }
        double rt = p1.getQueueDepth() / iops;
        return new RtQdPoint(iops, rt, p1.getQueueDepth(), p1.getBlockSize(), writeParam);
    }

    /**
     * The maxima start at 0, so negative read throughput or write parameters never raise them.
     */
    public void add(RtQdPoint rtQdPoint) {
        dataByWrites.add(rtQdPoint);
        if (maxReadThroughput < rtQdPoint.getReadThroughput()) {
            maxReadThroughput = rtQdPoint.getReadThroughput();
        }
        if (maxWriteParam < rtQdPoint.getWriteParam()) {
            maxWriteParam = rtQdPoint.getWriteParam();
        }
    }

    public double getMaxReadThrougput() {
        return maxReadThroughput;
    }

    public double getMaxWriteParam() {
        return maxWriteParam;
    }
}
