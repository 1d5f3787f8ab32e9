/*
 * Answers IOPS, response-time and queue-depth questions for SSDs named by disk model string. Each
 * query resolves the name to an SsdModelType through SsdModelDict, then looks up a DiskPerformance
 * in a shared map, loading it on first use through DbPerfParser.Read. The shared instance is built
 * in the static initializer, while CreateTestInstance gives a separate instance whose map starts
 * empty. The overloads taking double sizes and depths convert to integer units and combine results
 * for the two neighbouring whole depths.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.parser.DbPerfParser;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.DiskPerformance;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.DiskQueueDepthAdvisor;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.RtQdPoint;

import java.util.concurrent.ConcurrentHashMap;

public class SsdManager {

    /**
     * Assigned by the static initializer, so getInstance returns a non-null instance once the
     * class has loaded.
     */
    private static SsdManager instance;

    public static SsdManager getInstance() {
        return instance;
    }

    public static SsdManager CreateTestInstance() {
        SsdManager mgr = new SsdManager();
        return mgr;
    }

    static {
        instance = new SsdManager();
        instance.Initialize();
    }

    /**
     * Keyed by hardware model, so disk model names mapped to the same SsdModelType share one
     * DiskPerformance.
     */
    protected ConcurrentHashMap<SsdModelType, DiskPerformance> modelPerformanceDict = new ConcurrentHashMap<SsdModelType, DiskPerformance>();

    public final ConcurrentHashMap<SsdModelType, DiskPerformance> getModelPerformanceDict() {
        return modelPerformanceDict;
    }

    protected SsdManager() {
    }

    // Performance data is loaded lazily per model, so nothing is done here.
    public final void Initialize() {
    }

    /**
     * Looks only at data already loaded and never starts a load; an unloaded model gives null.
     */
    public final DiskPerformance FindDiskPerf(SsdModelType ssdModel) {
        if (modelPerformanceDict.containsKey(ssdModel)) {
            return modelPerformanceDict.get(ssdModel);
        } else {
            return null;
        }
    }

    private final DiskPerformance FindOrLoadDiskPerf(String diskModel) {

        // The concurrent map alone would not make the check followed by the load atomic; the lock
        // keeps two threads from both parsing the same model.
        synchronized (this) {
            SsdModelType ssdModel = SsdModelDict.GetSsdModelType(diskModel);

            DiskPerformance diskPerf = null;
            if (modelPerformanceDict.containsKey(ssdModel)) {
                diskPerf = modelPerformanceDict.get(ssdModel);
                return diskPerf;
            }

            // Gives null if Read put no entry for this model into the map.
            diskPerf = InitDiskPerfFromDb(ssdModel);
            return diskPerf;

        }
    }

    private static boolean Contains(SsdModelType[] list, SsdModelType t) {
        for (SsdModelType model : list) {
            if (model.equals(t)) {
                return true;
            }
        }
        return false;
    }

    public final DiskPerformance InitDiskPerfFromDb(SsdModelType ssdModel) {
        DiskPerformance.DataModel writeMode = SsdModelDict.GetWriteMode(ssdModel);
        DbPerfParser.Read(ssdModel, writeMode, this);
        // Read is expected to add an entry to modelPerformanceDict
        if (modelPerformanceDict.containsKey(ssdModel)) {
            DiskPerformance result = modelPerformanceDict.get(ssdModel);
            result.CheckDataConsistency(ssdModel, null);
            return result;
        }
        return null;
    }

    /**
     * bsize is in 0.5 KB units, as produced by the double overload below; a model without data
     * yields NaN.
     */
    public final double GetMaxIOs(String diskModel, double wpct, double wMbps, int bsize, int qDepth) {
        DiskPerformance diskPerf = FindOrLoadDiskPerf(diskModel);
        if (diskPerf == null) {
            return Double.NaN;
        } else {
            return diskPerf.getMaxIops(wpct, wMbps, bsize, qDepth);
        }
    }

    public final double GetMaxIOs(String diskModel, double writeRatio, double wMbps, double ioSize, double automatedQd) {
        double maxIopsVal;
        // Example: automatedQd 5.4 gives qd1 5 and qd2 6, while 4.0 gives 4 for both.
        int qd1 = (int) Math.floor(automatedQd);
        int qd2 = (int) Math.ceil(automatedQd);
        // The cast truncates, so 8 KB becomes 16 and 4.3 KB becomes 8.
        int intIoSize05kb = (int) (ioSize * 2); // convert ioSize to 05KB units
        if (qd1 == qd2) {
            maxIopsVal = GetMaxIOs(diskModel, writeRatio, wMbps, intIoSize05kb, qd1);
        } else {
            double val1 = GetMaxIOs(diskModel, writeRatio, wMbps, intIoSize05kb, qd1);
            double val2 = GetMaxIOs(diskModel, writeRatio, wMbps, intIoSize05kb, qd2);
            // Both calls share the same model lookup; a NaN from either one carries into the
            // blend.
            maxIopsVal = DiskQueueDepthAdvisor.interpolate(qd1, qd2, val1, val2, automatedQd);
        }
        return maxIopsVal;
    }

    /**
     * Same depth splitting and size conversion as the fractional GetMaxIOs, applied to response
     * time.
     */
    public final double GetTheResponseTime(String diskModel, double writeRatio, double wMbps, double ioSize,
        double automatedQd) {
        double responseTime;
        int qd1 = (int) Math.floor(automatedQd);
        int qd2 = (int) Math.ceil(automatedQd);
        int intIoSize05kb = (int) (ioSize * 2);
        if (qd1 == qd2) {
            responseTime = GetTheResponseTime(diskModel, writeRatio, wMbps, intIoSize05kb, qd1);
        } else {
            double val1 = GetTheResponseTime(diskModel, writeRatio, wMbps, intIoSize05kb, qd1);
            double val2 = GetTheResponseTime(diskModel, writeRatio, wMbps, intIoSize05kb, qd2);
            responseTime = DiskQueueDepthAdvisor.interpolate(qd1, qd2, val1, val2, automatedQd);
        }
        return responseTime;
    }

    public final double GetMaxIOsByRt(String diskModel, double wpct,
        double wMbps, int bsize, double responseTime) {
        DiskPerformance diskPerf = FindOrLoadDiskPerf(diskModel);
        if (diskPerf == null) {
            return Double.NaN;
        }
        // The Approximation model is sampled at fixed depths; every other model asks the data for
        // a point at the target response time.
        if(diskPerf.getDefaultDataModel() == DiskPerformance.DataModel.Approximation) {
            // Direct interpolation using corner points
            RtQdPoint p1 = null, p2 = null;
            // Samples queue depths 2, 4 and 8.
            int qd = 2;
            for (int i = 0; i < 3; i++) {
                double iops = diskPerf.approximate(wpct, wMbps, bsize, qd);
                // Response time is derived as depth over IOPS, e.g. depth 4 at 2000 IOPS gives
                // 0.002.
                double rt = qd / iops;
                final RtQdPoint p = new RtQdPoint(iops, rt, qd, bsize, wMbps);
                if (rt < responseTime)
                {
                    // Depths only grow, so p1 ends as the deepest sample below the target that
                    // comes before any sample above it.
                    if ((p1 == null || qd > p1.getQueueDepth()) &&
                        (p2 == null || p2.getQueueDepth() > qd))
                        {
                            p1 = p;
                        }
                }
                if (rt > responseTime) {
                    // p2 keeps the first, shallowest sample above the target; later samples fail
                    // the depth test.
                    if ((p2 == null || qd < p2.getQueueDepth()) &&
                        (p1 == null || p1.getQueueDepth() < qd)) {
                        p2 = p;
                    }
                }
                qd *= 2;
            }

            // This is reached only when every sample equals the target exactly or is NaN.
            if (p1 == null && p2 == null)
                return 0;
            // Every sample is at or under the target, so the IOPS of the deepest sample below it
            // is returned.
            if (p2 == null)
                return p1.getIops();
            // Every sample is above the target, so the IOPS at depth 2 is returned.
            if (p1 == null)
                return p2.getIops();
            // Example: p1 at rt 1 with 2000 IOPS, p2 at rt 3 with 2600 IOPS and target 2 give r1
            // 0.5 and 2300 IOPS.
            double r1 = (p2.getResponseTime() - responseTime) /
                    (p2.getResponseTime() - p1.getResponseTime());
            final double r2 = 1 - r1;
            final double iops = r1 * p1.getIops() + r2 * p2.getIops();
            return iops;

        }
        else {
            // A null point, when nothing matches, is reported as NaN.
            RtQdPoint point = diskPerf.findPointByRt(bsize, responseTime, wpct, wMbps, true);
            if (point == null)
            {
                return Double.NaN;
            }
            return point.getIops();
        }
    }

    public final double GetTheResponseTime(String diskModel, double wpct,
        double wMbps, int bsize, int qDepth) {
        DiskPerformance diskPerf = FindOrLoadDiskPerf(diskModel);
        if (diskPerf == null) {
            return Double.NaN;
        } else {
            return diskPerf.getTheResponseTime(wpct, wMbps, bsize, qDepth);
        }
    }

    public double suggestQueueDepth(String diskModel, double ioSizeKb, double wMbpsValue) {
        DiskPerformance diskPerf = FindOrLoadDiskPerf(diskModel);
        if (diskPerf == null) {
            // A depth of 2 is the fallback when no data is loaded; ioSizeKb is passed on in KB
            // without conversion.
            return 2;
        } else {
            return diskPerf.suggestQueueDepth(ioSizeKb, wMbpsValue);
        }
    }

}
