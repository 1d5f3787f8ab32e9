/*
 * Keeps one SSD's measured performance as a TreeMap from block size to an SsdDataByQueueDepth
 * table, or, in the Approximation mode, as parameters of a closed-form formula. Callers fill
 * tables through getOrAddDataForTheBlockSize, or call initApproximationModel and then
 * addApproximationParameter, before querying. getMaxIops and getTheResponseTime pick the path from
 * the default data model. findPoint and findPointByRt either delegate to an exact block-size entry
 * or blend the two neighbouring entries by throughput. The per-drive maximum read throughput is
 * cached on first query and is used by every later lookup.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdModelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/// <summary>
/// Модель одного диска, накопленные данные из загрузочного файла
/// </summary>
public class DiskPerformance
{
    /// <summary>
    /// Определяет тип данных о производительности диска
    /// </summary>
    public enum DataModel
    {
        /// <summary>
        /// Данные замерены при различной доле записи в нагрузке
        /// </summary>
        WritePercent,

        /// <summary>
        /// Данные замерены при различной пропускной способности записи
        /// </summary>
        WriteThroughput,

        /// <summary>
        /// Аппроксимация по формуле с параметрами
        /// </summary>
        Approximation,
        Unknown;

        /**
         * The numeric value is the ordinal, so reordering the constants changes every stored
         * value.
         */
        public int getValue() {
            return this.ordinal();
        }

        /**
         * Indexes values() directly, so an out-of-range value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static DataModel forValue(int value) {
            return values()[value];
        }
    }

    /**
     * Holds a formula identifier and a name-to-value parameter map that the chosen formula reads
     * by name.
     */
    static class ApproximationModel{
        protected String formulaId;
        protected boolean enabled;
        protected HashMap<String, Double> parameters;

        public ApproximationModel(String formulaId, boolean enabled) {
            this.formulaId = formulaId;
            this.enabled = enabled;
            this.parameters = new HashMap<String, Double>();
        }

        public boolean getEnabled(){
            return enabled;
        }

        public void addParameter(String name, Double value){
            parameters.put(name, value);
        }

        //Gets write stream in Mbps
        //returns  IOps
        public double approximate(double wpct, double wMbps, int bsize, int qDepth){
            //This function depends on formula Id
            if (formulaId.equals("R_approximate6_4.txt")) {
                // Only this one identifier is dispatched; any other formulaId, even when
                // parameters are loaded, falls through to the RuntimeException below.
                return ApproximationModelBruteForce6.approximate(wpct, wMbps, bsize, qDepth, parameters);
            }
            throw new RuntimeException("Approximation formula \"" + formulaId + "\"isn't supported");
        }
    };

    /**
     * Defaults to the first constant, WritePercent; the constructor always overwrites it with
     * writeMode.
     */
    private DataModel _defaultDataModel = DataModel.values()[0];

    //Данные о загрузке диска
    //Key - размер блока
    private TreeMap<Integer, SsdDataByQueueDepth> dataByBlockSize;

    /// <summary>
    /// Информация о модели замеренного диска
    /// </summary>
    private DiskModelInfo modelInfo = new DiskModelInfo();

    /// <summary>
    /// Here is data to approximate disk performance
    /// </summary>
    private ApproximationModel approximationModel = null;

    /// <summary>
    /// Рекомендатор глубины очереди дисков ввода-вывода
    /// </summary>
    private DiskQueueDepthAdvisor diskQueueDepthAdvisor = null;

    /// <summary>
    /// Основной конструктор класса
    /// </summary>
    public DiskPerformance(DiskModelInfo diskModelInfo, DiskPerformance.DataModel writeMode){
        this._defaultDataModel = writeMode;
        modelInfo = diskModelInfo.clone();
        dataByBlockSize = new TreeMap<Integer, SsdDataByQueueDepth>();
    }

    /**
     * Метод возвращает актуальный тип данных о производительности диска
     */
    public final DataModel getDefaultDataModel(){
        return _defaultDataModel;
    }

    /**
     * Returns the live map, so entries added through it are not reflected in maxima that were
     * already cached.
     */
    public final TreeMap<Integer, SsdDataByQueueDepth> getDataByBlockSize(){
        return dataByBlockSize;
    }

    /**
    	Максимальное значение пропускной способности чтения (Мбайт в секунду)
    */
    private double maxReadThrougput = Double.NaN;

    /**
    	Максимальное значение пропускной способности записи (Мбайт в секунду)
    	или % записи
    */
    private double maxWriteParam = Double.NaN;

    /**
     * Метод получения значения максимальной пропускной способности чтения
     */
    private double getMaxReadThrougput(){
        // NaN marks "not computed yet", so the scan over all block sizes runs once. An empty map
        // caches 0.0, and entries added later are not picked up.
        if (Double.isNaN(maxReadThrougput))
        {
            maxReadThrougput = 0.0;
            for (SsdDataByQueueDepth dataByQueueDepth: dataByBlockSize.values())
            {
        	    double bThr = dataByQueueDepth.getMaxReadThrougput();
                if (maxReadThrougput < bThr)
                {
            	    maxReadThrougput = bThr;
                }
            }
        }
        return maxReadThrougput;
    }

    /**
     * Метод получения максимального значения параметра записей
     */
    public double getMaxWriteParam(){
        // Same lazy caching as the read maximum: computed once from every block size's own
        // maximum, starting from 0.0.
        if (Double.isNaN(maxWriteParam))
        {
            maxWriteParam = 0.0;
            for (SsdDataByQueueDepth dataByQueueDepth: dataByBlockSize.values())
            {
        	    double bThr = dataByQueueDepth.getMaxWriteParam();
                if (maxWriteParam < bThr)
                {
                    maxWriteParam = bThr;
                }
            }
        }
        return maxWriteParam;
    }

    /// <summary>
    /// Поиск ближайшей точки с полученными параметрами
    /// </summary>
    /// <param name="theSize">Размер нагрузки</param>
    /// <param name="qDepth">Глубина очереди</param>
    /// <param name="wpct">Доля записей в потоке</param>
    /// <param name="wMbps">Скорость записей в потоке (Мб/с)</param>
    /// <param name="throwException">Формировать exception если точка не найдена</param>
    /// <returns>Точка (IOPS, RT, QD)</returns>
    public RtQdPoint findPoint(int theSize, int qDepth, double wpct, double wMbps, boolean throwException){
        // The write key depends on the data model: wpct scaled by 10 (2.5 becomes 25) for
        // WritePercent, otherwise wMbps as given.
        double writes = (getDefaultDataModel() == DataModel.WritePercent) ? (wpct * 10): wMbps;
        // An exact block-size match skips interpolation entirely.
        SsdDataByQueueDepth ssdDataByQueueDepth = dataByBlockSize.getOrDefault(theSize, null);
        if (ssdDataByQueueDepth != null) {
            return ssdDataByQueueDepth.findPoint(qDepth, writes, getMaxReadThrougput(), throwException);
        }

        // Entry 0 is the next larger stored size with weight ratio; entry 1 is the next smaller
        // one with weight 1 - ratio.
        ArrayList<RatioBlockPair> neighbours = ChooseNeighbourEntries(theSize);

        RtQdPoint largerBlockPoint = neighbours.get(0).Block.findPoint(qDepth, writes, getMaxReadThrougput(), throwException);
        RtQdPoint smallerBlockPoint = neighbours.get(1).Block.findPoint(qDepth, writes, getMaxReadThrougput(), throwException);
        double thIops;

        double largerWeight = neighbours.get(0).Ratio;
        double smallerWeight = neighbours.get(1).Ratio;
        // A negative second weight means theSize lies above every key; then only the first
        // entry's throughput is converted to IOPS at theSize.
        if (smallerWeight < 0) {
            // With keys 8 and 16 and theSize 32, ratio is (32-8)/8 = 3 and the second weight is
            // -2. The result is the throughput at 16 (IOPS times 16) divided by 32.
            thIops = largerBlockPoint.getIops() * largerBlockPoint.getBlockSize() / theSize ;
        } else {
            // Interpolates throughput (IOPS times block size), not IOPS, then converts back at
            // theSize. For keys 8 and 16 and theSize 12, both weights are 0.5. With 1800 IOPS at 8
            // and 1000 at 16, this gives (14400+16000)/2/12 ≈ 1266.7. Below the smallest key,
            // ratio is negative and the same formula extrapolates.
            thIops = (largerWeight * largerBlockPoint.getIops() * largerBlockPoint.getBlockSize() +
                smallerWeight * smallerBlockPoint.getIops() * smallerBlockPoint.getBlockSize()) / theSize;
        }
        // Response time follows from IOPS = QD / RT; for example, 4 / 2000 = 0.002.
        double rt = qDepth / thIops;
        return new RtQdPoint(thIops, rt, qDepth, theSize, writes);
    }

    /// <summary>
    /// Поиск ближайшей точки, по полученному уровню максимального RT
    /// </summary>
    /// <param name="theSize">Размер нагрузки</param>
    /// <param name="responseTime">Время отклика системы</param>
    /// <param name="wpct">Доля записей в потоке</param>
    /// <param name="wMbps">Скорость записей в потоке (Мб/с)</param>
    /// <param name="throwException">Формировать exception если точка не найдена</param>
    /// <returns>Точка (IOPS, RT, QD)</returns>
    public RtQdPoint findPointByRt(int theSize, double responseTime, double wpct, double wMbps, boolean throwException) {
        // Same write-key scaling as findPoint.
        double writes = (getDefaultDataModel() == DataModel.WritePercent) ? (wpct * 10) : wMbps;
        SsdDataByQueueDepth ssdDataByQueueDepth = dataByBlockSize.getOrDefault(theSize, null);
        if (ssdDataByQueueDepth != null) {
            return ssdDataByQueueDepth.findPointByRt(responseTime, writes, getMaxReadThrougput(), throwException);
        }

        ArrayList<RatioBlockPair> neighbours = ChooseNeighbourEntries(theSize);

        RtQdPoint largerBlockPoint = neighbours.get(0).Block.findPointByRt(responseTime, writes, getMaxReadThrougput(), throwException);
        RtQdPoint smallerBlockPoint = neighbours.get(1).Block.findPointByRt(responseTime, writes, getMaxReadThrougput(), throwException);
        double thIops;

        double largerWeight = neighbours.get(0).Ratio;
        double smallerWeight = neighbours.get(1).Ratio;
        // Above every key: as in findPoint, the first entry's throughput is rescaled to theSize.
        if (smallerWeight < 0) {
          // Above every key, the largest entry's throughput is rescaled to theSize, as in
          // findPoint.
          thIops = largerBlockPoint.getIops() * largerBlockPoint.getBlockSize() / theSize;
        }
        else if (largerWeight < 0) {
          // Below the smallest key, ratio is negative (keys 8 and 16, theSize 4, gives -0.5). The
          // IOPS of entry 0, the second-smallest key, is then returned without rescaling.
          thIops = largerBlockPoint.getIops();
        }
        else {
          thIops = (largerWeight * largerBlockPoint.getIops() * largerBlockPoint.getBlockSize() +
            smallerWeight * smallerBlockPoint.getIops() * smallerBlockPoint.getBlockSize()) / theSize;
        }
        // Queue depth is derived from RT times IOPS and rounded; for example, 0.002 × 1266.7 ≈
        // 2.53 gives 3.
        int qDepth = (int) Math.round(responseTime * thIops);
        return new RtQdPoint(thIops, responseTime, qDepth, theSize, writes);
    }

    /**
     * Pairs an interpolation weight with the table it applies to.
     */
    private static class RatioBlockPair {
        public double Ratio;
        public SsdDataByQueueDepth Block;

        public RatioBlockPair(double ratio, SsdDataByQueueDepth block) {
            Ratio = ratio;
            Block = block;
        }
    }

    /**
     * Walks keys in ascending order, shifting the previous key into bsize1/graph1. It stops at the
     * first key above theSize once a lower neighbour exists. With no such key, the last two keys
     * remain. The ratio uses whichever pair remains, so this needs at least two stored block
     * sizes.
     */
    private ArrayList<RatioBlockPair> ChooseNeighbourEntries(int theSize) {
        ArrayList<RatioBlockPair> the2Or1Graphs = new ArrayList<>();
        int bsize1 = 0;
        int bsize2 = 0;
        SsdDataByQueueDepth graph1 = null;
        SsdDataByQueueDepth graph2 = null;
        for (Map.Entry<Integer, SsdDataByQueueDepth> entry: dataByBlockSize.entrySet()) {
            bsize1 = bsize2;
            bsize2 = entry.getKey();
            graph1 = graph2;
            graph2 = entry.getValue();
            // Requiring graph1 to be non-null keeps the smallest key from being taken as the upper
            // neighbour without a lower one.
            if (theSize < bsize2 && graph1 != null) {
                break;
            }
        }
        double ratio = theSize - bsize1;
        // The numerator was already made a double, so this is floating-point division; for keys 8
        // and 16 and theSize 12, (12-8)/8 = 0.5.
        ratio /= (double)(bsize2 - bsize1);

        the2Or1Graphs.add(new RatioBlockPair(ratio, graph2));
        the2Or1Graphs.add(new RatioBlockPair(1 - ratio, graph1));
        return the2Or1Graphs;
    }

    /// <summary>
    /// Найти данные для заданной нагрузки или добавить пустые
    /// </summary>
    /// <param name="blockSize">Размер блока для нагрузки</param>
    public final SsdDataByQueueDepth getOrAddDataForTheBlockSize(int blockSize){
        // Creates and stores an empty table for a new size. Cached maxima are not reset, so the
        // file should be loaded before any query.
        SsdDataByQueueDepth bsizePerf;
        if (dataByBlockSize.containsKey(blockSize))
        {
            bsizePerf = dataByBlockSize.get(blockSize);
        }
        else
        {
            bsizePerf = new SsdDataByQueueDepth();
            dataByBlockSize.put(blockSize, bsizePerf);
        }
        return bsizePerf;
    }

    public final DiskModelInfo getModelInfo(){
        return modelInfo;
    }

    /**
     * One row of a consistency report. The first constructor marks a failure and carries location
     * fields; the second marks success and carries only the model and description.
     */
    public static class ConsistencyIssue{
        public SsdModelType ssdModelType;
        public double writeKey;
        public double blockSize;
        public int queueDepth;
        public String description;

        private boolean succeeded;

        public ConsistencyIssue(SsdModelType ssdModel, double writeKey, int blockSize, int queueDepth, String descr) {
            this.ssdModelType = ssdModel;
            this.writeKey = writeKey;
            this.blockSize = blockSize;
            this.queueDepth = queueDepth;
            description = descr;
            succeeded = false;
        }

        public ConsistencyIssue(String descr, SsdModelType modelType) {
            this.ssdModelType = modelType;
            description = descr;
            succeeded = true;
        }
        @Override
        public String toString(){
            // Successful issues print two columns. Failed ones add the writeKey, blockSize and
            // queueDepth values in the order listed by captions().
            String txt = ssdModelType + ", " + description;
            if (!succeeded) {
                txt += ", " + writeKey + ", " + blockSize + ", " + queueDepth;
            }
            return txt;
        }

        public static String captions() {
            return "ssdModel, description, writeKey, blockSize, queueDepth";
        }
    };

    /**
     * This checks consistency of all available data
     * should provide useful warnings and ignore ok situations
     */
    public final void CheckDataConsistency(SsdModelType ssdModel, ArrayList<ConsistencyIssue> report) {
        CheckIopsVsRt(ssdModel, report);
    }

    /**
     * Check if the linear formula IOPS = QD / RT is fulfilled
     */
    private void CheckIopsVsRt(SsdModelType ssdModel, ArrayList<ConsistencyIssue> report){
        // Only WriteThroughput data is checked; other data models never add issues.
        if (_defaultDataModel == DataModel.WriteThroughput)
        {
            for ( Map.Entry<Integer, SsdDataByQueueDepth> blockSizeEntry: dataByBlockSize.entrySet())
            {
                double blockSize = blockSizeEntry.getKey();
                for (Map.Entry<Integer, SsdDataByWrites> queueDepthEntry: blockSizeEntry.getValue().getDataByQueueDepth().entrySet())
                {
                    int queueDepth = queueDepthEntry.getKey();
                    ArrayList<RtQdPoint> points = queueDepthEntry.getValue().getDataByWrites();
                    for (RtQdPoint p: points)
                    {
                        double iops = p.getIops();
                        int qd = p.getQueueDepth();
                        double rt = p.getResponseTime();
                        double discrepancy = (iops - qd / rt) / iops;
                        // A null report is allowed and then nothing is recorded. Rows are reported
                        // only above a 10% relative discrepancy.
                        if (Math.abs(discrepancy) > 0.1 && report != null)
                        {
                            final ConsistencyIssue issue = new ConsistencyIssue(ssdModel, blockSize, queueDepth, qd,
                                "IOPS vs QD/RT discrepancy: " + Math.round(discrepancy * 100) + " %");
                            report.add(issue);
                        }
                    }
                }
            }
        }
    }

    private static double interpolate(double x1, double y1, double x2, double y2, double x){
        return y1 + (x - x1) * (y2 - y1) / (x2 - x1);
    }

    /**
     * Requires initApproximationModel to have run first; otherwise approximationModel is null.
     */
    public double approximate(double wpct, double wMbps, int bsize, int qDepth) {
        return approximationModel.approximate(wpct, wMbps, bsize, qDepth);
    }

    public void addApproximationParameter(String name, double value) {
        approximationModel.addParameter(name, value);
    }

    public void initApproximationModel(String formula, int enabled) {
        // Any non-zero integer enables the model. Calling this again replaces the model and drops
        // previously added parameters.
        approximationModel = new ApproximationModel(formula, enabled != 0);
    }

    /***
     * Approximation model for formula R_approximate6_4.txt
     */
    private static class ApproximationModelBruteForce6{
        /**
         * Identity below x0 - sigma, then an exponential curve that meets it there and approaches
         * x0 from below. With x0 = 0 and sigma 0.4, -1 stays -1, while 1 maps to about -0.012.
         */
        private static double saturation(double x, double x0, double sigma){
            double res =
                (x < x0 - sigma)? x: x0 - sigma + sigma * (1 - Math.exp(-(x - x0 + sigma) / sigma));
            return res;
        }
        /**
         * Maps large x toward 1 and x near zero toward a small value; x = 0 gives about 1/(1 + 0.1
         * × 19.4) ≈ 0.34.
         */
        private static double softenZero(double x){
            return 1/(1+0.1*Math.pow(x+0.05,-0.99));
        }
        public static double approximate(double wpct, double wMbps, int bsize0, int qDepth, HashMap<String, Double> parameters){
            // The block size is halved and then floored at 8, so 32 becomes 16 and 10 becomes 8.
            double bsize = bsize0 * 0.5;
            if(bsize < 8){
                bsize = 8;
            }
            // Each lookup unboxes a Double, so every parameter named below must have been added,
            // or a NullPointerException is thrown.
            double maxZ = parameters.get("maxZ");
            double wmbpsCount = parameters.get("wmbpsCount");
            double Xw = wMbps/parameters.get("max_actualWmbps");
            // Queue depth and block size enter as base-2 logarithms relative to their minima, so
            // qDepth 8 with min_queuedepth 1 gives Xq = 3. Xw is the write rate as a fraction of
            // max_actualWmbps.
            double Xq = Math.log(qDepth/parameters.get("min_queuedepth")) / Math.log(2);
            double Xb = Math.log(bsize/parameters.get("min_blocksize")) / Math.log(2);
            double q1 = parameters.get("q1");
            double q2 = parameters.get("q2");
            double q3 = parameters.get("q3");
            double b1 = parameters.get("b1");
            double w1 = parameters.get("w1");
            double w2 = parameters.get("w2");
            double bw1 = parameters.get("bw1");
            double bw2 = parameters.get("bw2");
            double qw = parameters.get("qw");
            double w2b = parameters.get("w2b");
            double mw = parameters.get("mw");
            double sat = parameters.get("sat");

            // z is built as a base-10 logarithm from queue-depth, block-size and saturated write
            // terms.
            double z = q1 + q2*Math.pow(Xq,q3);
            z += b1*Xb;
            z += saturation(w1 + bw1*Xb + bw2*Xb*Xb + qw*Xq, 0, .4) * Xw;
            double nlW = 0;
            // The parameter count decides which nonlinear write term is used: the softened
            // double-power form above 12, the single-power form otherwise.
            if (wmbpsCount > 12) {
                nlW = (w2 + w2b*Xb) * Math.pow(Xw + 0.1,-0.5) * (Math.pow(Xw + 0.1,-0.5) + 0.5);
                nlW = softenZero(nlW);
            } else {
                nlW = (w2 + w2b*Xb) * Math.pow(Xw + 0.2,-0.5);
            }

            z += nlW;
            // Softly caps z near maxZ + mw·Xw, with a transition width of sat·maxZ.
            z = saturation(z, maxZ + mw * Xw, sat * maxZ);

            // Converts z back to IOPS; z = 3 with bsize 8 gives 1024 × 1000 / 8 = 128000.
            double iops = 1024 * Math.pow(10, z) / bsize;
            return iops;
        }
    }

    /// <summary>
    /// Gets a queue depth that is recommended for specified IO size and write throughput
    /// </summary>
    /// <param name="ioSizeKb"></param>
    /// <param name="wMbpsValue"></param>
    public double suggestQueueDepth(double ioSizeKb, double wMbpsValue){
        // Without an advisor the suggestion is a fixed 2.
        if (diskQueueDepthAdvisor == null) return 2;

        return diskQueueDepthAdvisor.suggestQueueDepth(ioSizeKb, wMbpsValue);
    }

    public DiskQueueDepthAdvisor getDiskQueueDepthAdvisor(){
        return diskQueueDepthAdvisor;
    }

    public void setDiskQueueDepthAdvisor(DiskQueueDepthAdvisor val){
        diskQueueDepthAdvisor = val;
    }

    /**
     * Approximation mode uses the formula. Other modes look the point up with throwException true
     * and yield NaN only when findPoint returns null.
     */
    public double getMaxIops(double wpct, double wMbps, int bsize, int qDepth){
        if (getDefaultDataModel() == DataModel.Approximation) {
            return approximate(wpct, wMbps, bsize, qDepth);
        }

        RtQdPoint point = findPoint(bsize, qDepth, wpct, wMbps, true);
        if (point == null) {
            return Double.NaN;
        }
        return  point.getIops();
    }

    public double getTheResponseTime(double wpct, double wMbps, int bsize, int qDepth) {
        if (getDefaultDataModel() == DataModel.Approximation) {
            double iops = approximate(wpct, wMbps, bsize, qDepth);
            // Response time comes from QD / IOPS; qDepth 4 at 2000 IOPS gives 0.002.
            double rt = qDepth / iops;
            return rt;
        }

        RtQdPoint point = findPoint(bsize, qDepth, wpct, wMbps, true);
        if (point == null) {
            return Double.NaN;
        }
        return  point.getResponseTime();
    }

}
