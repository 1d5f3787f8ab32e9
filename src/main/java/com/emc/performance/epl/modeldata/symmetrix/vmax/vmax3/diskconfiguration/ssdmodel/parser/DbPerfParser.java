/*
 * Loads SSD performance models for one disk model from a SQLite database into the SsdManager's
 * model-to-DiskPerformance dictionary. Read tries an approximation model (a formula plus named
 * parameters) first and falls back to tabular measurements keyed by write percent or write
 * throughput, then attaches queue-depth reference data to whichever DiskPerformance now exists.
 * Tabular rows become XmlDataRecord objects, which are sorted and grouped by block size and queue
 * depth into RtQdPoint lists. Each query result is a map from column name to a list of values, and
 * its row count is taken from whichever column the map yields first.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.parser;

import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.AbstractSQLiteDbLoader;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdManager;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdModelDict;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdModelType;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.DiskModelInfo;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.DiskPerformance;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.DiskQueueDepthAdvisor;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.RtQdPoint;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.SsdDataByQueueDepth;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.SsdDataByWrites;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbPerfParser extends AbstractSQLiteDbLoader {
    private static final String dbFileName = "FlashXml.db3";

    /**
     * The queue-depth step must come after the performance steps, because it needs a
     * DiskPerformance to attach to and does nothing without one; its own result is ignored, so the
     * returned value reflects only the performance data.
     */
    private static boolean Read(SsdModelType ssdModel, DiskPerformance.DataModel writeMode, SsdManager ssdManager, Connection connection) {
        boolean result = readApproximationData(ssdModel, connection, ssdManager);
        if (!result) {
            //read performance data in case approximation is not available
            result = ReadData(ssdModel, connection, writeMode, ssdManager);
        }

        //read queue depth data
        readQueueDepthData(ssdModel, connection, ssdManager);

        return result;
    }

    public static boolean Read(SsdModelType ssdModel, DiskPerformance.DataModel writeMode, SsdManager ssdManager) {
        // An Unknown data model returns false without opening the database.
        if (writeMode == DiskPerformance.DataModel.Unknown) return false;

        boolean result = false;
        try {
            // The loader's result is cast to boolean only when it is non-null; a null result
            // leaves false.
            Object objRes = defaultSafeLoad(connection -> Read(ssdModel, writeMode, ssdManager, connection), dbFileName);
            if (objRes != null) result = (boolean)objRes;
        }
        catch (RuntimeException e) {
            LoggerManager.getLogger().error(e.toString());
            result = false;
        }

        return result;
    }

    private static int SafeParseInt(String str) {
        // Parse via Double so that values with a decimal point are accepted, then truncate.
        Double d = Double.parseDouble(str);
        // Truncates toward zero: "16.0" gives 16 and "7.9" gives 7; text that is not a number
        // throws NumberFormatException.
        return d.intValue();
    }

    private static boolean ReadData(SsdModelType ssdModel, Connection connection, DiskPerformance.DataModel writeMode, SsdManager ssdManager) {

        String writeFld;
        String tableName;
        // The data model picks both the write column and the table, so WritePercent reads writepct
        // from flashPerformancebywritepct; any other model returns false before querying.
        if (writeMode == DiskPerformance.DataModel.WritePercent) {
            writeFld = "writepct";
            tableName = "flashPerformancebywritepct";
        }
        else if (writeMode == DiskPerformance.DataModel.WriteThroughput) {
            writeFld = "writembps";
            tableName = "flashPerformancebywritembps";
        }
        else return false;

        String sql = "select diskname, vendor, model, blocksize, " + writeFld + ", iops, responsetime, queuedepth from " + tableName + " where diskname = '" + ssdModel + "'";

        HashMap<String, ArrayList<Object>> commonData = ReadQueryResult(connection, sql);

        if (commonData == null || commonData.size() == 0) {
            LoggerManager.getLogger().error("No data found for " + ssdModel);
            return false;
        }

        // All columns of one result have the same length, so the first column's size is the row
        // count.
        int numOfRec = 0;
        for (Map.Entry<String, ArrayList<Object>> entry : commonData.entrySet()) {
            numOfRec = entry.getValue().size();
            break;
        }

        String diskname = commonData.get("diskname").get(0).toString();
        String vendor = commonData.get("vendor").get(0).toString();
        String model = commonData.get("model").get(0).toString();

        // An existing entry for this model is reused and keeps its own data model; only a missing
        // one is created with writeMode and registered.
        DiskPerformance diskPerf = ssdManager.FindDiskPerf(ssdModel);
        if (diskPerf == null) {
            DiskModelInfo modelInfo = new DiskModelInfo(vendor, model, "", "", "", "", "", "");
            diskPerf = new DiskPerformance(modelInfo, writeMode);
            ssdManager.getModelPerformanceDict().put(ssdModel, diskPerf);
        }

        ArrayList<XmlDataRecord> records = new ArrayList<>();
        for (int i = 0; i < numOfRec; i++) {
            XmlDataRecord r = new XmlDataRecord();
            r.blocksize = SafeParseInt(commonData.get("blocksize").get(i).toString());
            r.iops = Double.parseDouble(commonData.get("iops").get(i).toString());
            r.queuedepth = SafeParseInt(commonData.get("queuedepth").get(i).toString());
            r.responsetime = Double.parseDouble(commonData.get("responsetime").get(i).toString());

            r.writeParam =  Double.parseDouble(commonData.get(writeFld).get(i).toString());

            records.add(r);
        }

        addRecordsToDiskPerfpormance(records, diskPerf);

        return true;
    }

    public static void addRecordsToDiskPerfpormance(ArrayList<XmlDataRecord> records, DiskPerformance diskPerf) {

        // Sorting by block size, then queue depth, then write value means each SsdDataByWrites
        // list receives its points in ascending write order.
        records.sort(XmlDataRecord::compareByBlQuWr);
        for (XmlDataRecord r : records) {

            // Records are grouped in two levels: block size selects an SsdDataByQueueDepth, and
            // queue depth within it selects the list of points, created on first use.
            SsdDataByQueueDepth dataByQueueDepth = diskPerf.getOrAddDataForTheBlockSize(r.blocksize);
            SsdDataByWrites dataByWrites = null;
            if (dataByQueueDepth.containsKey(r.queuedepth)) {
                dataByWrites = dataByQueueDepth.get(r.queuedepth);
            } else {
                dataByWrites = new SsdDataByWrites();
                dataByQueueDepth.put(r.queuedepth, dataByWrites);
            }

            RtQdPoint rtQdPoint = new RtQdPoint(r.iops, r.responsetime, r.queuedepth, r.blocksize, r.writeParam);

            dataByWrites.add(rtQdPoint);
        }
    }

    public static class XmlDataRecord {

        public int blocksize;
        public int queuedepth;
        public double iops;
        public double writeParam;
        public double responsetime;

        /**
         * Orders by block size, then queue depth, then write value; for example (8, 4, 30) against
         * (8, 4, 70) ties on the first two and returns a negative number from the write
         * comparison.
         */
        public int compareByBlQuWr(XmlDataRecord that) {
            int res = this.blocksize - that.blocksize;
            if (res != 0) return res;

            res = this.queuedepth - that.queuedepth;
            if (res != 0) return res;

            res = Double.compare(this.writeParam, that.writeParam);

            return res;
        }

        /**
         * Same fields as compareByBlQuWr, but the write value is compared first.
         */
        public int compareByWrBlQu(XmlDataRecord that) {
            int res = Double.compare(this.writeParam, that.writeParam);
            if (res != 0) return res;

            res = this.blocksize - that.blocksize;
            if (res != 0) return res;

            res = this.queuedepth - that.queuedepth;

            return res;

        }
    }

    /**
     * Accumulates running sums for a least-squares line y = a0 + a1·x; both coefficients are
     * computed from the sums on each call, so update can keep adding points.
     */
    public static class LinRegression {
        public double sum_x;
        public double sum_y;
        public double sum_xy;
        public double sum_x2;
        public int count;

        public void update(double x, double y) {
            sum_x += x;
            sum_y += y;
            sum_xy += x*y;
            sum_x2 += x*x;
            ++count;
        }
        public double getA0() {
            // Intercept is mean y minus slope times mean x; for points (1,2) and (2,4) the slope
            // is 2 and a0 = 3 − 2·1.5 = 0.
            double a0 = sum_y/count - getA1()*sum_x/count;
            return a0;
        }

        public double getA1() {
            // Slope is (Σxy − ΣxΣy/n) / (Σx² − (Σx)²/n); for (1,2) and (2,4) this is (10 − 9) / (5
            // − 4.5) = 2. With zero points, or all x equal, the double division yields NaN or
            // infinity.
            double a1 = sum_xy - sum_x*sum_y/count;
            a1 /= sum_x2 - sum_x*sum_x/count;
            return a1;
        }
    }

    public static boolean readApproximationData(SsdModelType ssdModel, Connection connection, SsdManager ssdManager) {
        String sql = "select * from approximationHead h inner join approximationData d on h.ID=d.ID where enabled > 0 and diskname = '" + ssdModel + "'";

        HashMap<String, ArrayList<Object>> data = ReadQueryResult(connection, sql);

        // A null result and a result with no rows both return false, which makes Read fall back to
        // the tabular tables.
        if (data == null) {
            return false;
        }

        int numOfRec = 0;
        for (Map.Entry<String, ArrayList<Object>> entry : data.entrySet()) {
            numOfRec = entry.getValue().size();
            break;
        }

        if (numOfRec == 0) return false;

        // Each joined row carries one named parameter; the head columns (vendor, formula, enabled)
        // are read only on the row where no DiskPerformance yet exists, which creates it with the
        // Approximation model and initialises the formula before any parameter is added.
        for (int i = 0; i < numOfRec; i++) {
            String par_name = data.get("par_name").get(i).toString();
            double par_value = Double.parseDouble(data.get("par_value").get(i).toString());

            DiskPerformance diskPerf = ssdManager.FindDiskPerf(ssdModel);
            if (diskPerf == null) {

                String vendor = data.get("vendor").get(i).toString();
                String formula = data.get("formula").get(i).toString();
                int enabled = SafeParseInt(data.get("enabled").get(i).toString());

                DiskModelInfo modelInfo = new DiskModelInfo(vendor, ssdModel.toString(), "", "", "", "", "", "");
                diskPerf = new DiskPerformance(modelInfo, DiskPerformance.DataModel.Approximation);
                ssdManager.getModelPerformanceDict().put(ssdModel, diskPerf);

                diskPerf.initApproximationModel(formula, enabled);
            }

            diskPerf.addApproximationParameter(par_name, par_value);
        }

        return true;
    }

    public static int getQueuedepthReferenceMaxQd(SsdModelType ssdModel) {
        // NVMe models use the 64 reference table, all others the 8 table.
        int queuedepthReferenceMaxQd = 8;
        if (SsdModelDict.isNvme(ssdModel)) {
            queuedepthReferenceMaxQd = 64;
        }
        return queuedepthReferenceMaxQd;
    }

    public static String getQueuedepthReferenceTableName(SsdModelType ssdModel) {
        // For example an NVMe model reads from queuedepthReference64.
        return "queuedepthReference" + getQueuedepthReferenceMaxQd(ssdModel);
    }

    private static boolean readQueueDepthData(SsdModelType ssdModel, Connection connection, SsdManager ssdManager) {

        // With no DiskPerformance for the model there is nothing to attach the advisor to, so no
        // query is run.
        DiskPerformance diskPerf = ssdManager.FindDiskPerf(ssdModel);
        if (diskPerf == null) {
            return false;
        }

        String sql = "select ioSizeKb, writeParam, queuedepth from " + getQueuedepthReferenceTableName(ssdModel) + " where diskname = '" + ssdModel + "'";

        Map<String,ArrayList<Object>> data = ReadQueryResult(connection, sql);

        if (data == null) return false;

        int numOfRec = 0;
        for (Map.Entry<String, ArrayList<Object>> entry : data.entrySet()) {
            numOfRec = entry.getValue().size();
            break;
        }

        if (numOfRec == 0) return false;

        List<DiskQueueDepthAdvisor.Record> records = new ArrayList<>();

        for (int i = 0; i < numOfRec; i++) {
            int ioSizeKb = SafeParseInt(data.get("ioSizeKb").get(i).toString());
            double writeParam = Double.parseDouble(data.get("writeParam").get(i).toString());
            int queuedepth = SafeParseInt(data.get("queuedepth").get(i).toString());
            records.add(new DiskQueueDepthAdvisor.Record(ioSizeKb, writeParam, queuedepth));
        }

        // Replaces any advisor already on the DiskPerformance with one built from every row read.
        diskPerf.setDiskQueueDepthAdvisor(new DiskQueueDepthAdvisor(records));

        return true;
    }
}
