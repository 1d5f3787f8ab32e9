package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

/***
 * Class Suggests queue depth for specified IO size and throughput
 */
public class DiskQueueDepthAdvisor {
    /**
     * Ascending IO sizes index rows of qdData and ascending write throughputs index columns;
     * findNeighbors needs both sorted.
     */
    double[] sizeData;
    double[] thpData;
    int [][] qdData;

    /***
     * Constructor accepts sorted io sizes and throughput data
     * and a table of qd for them
     */
    public DiskQueueDepthAdvisor(int[] sizes, double[] throughputs, int[][] qd) {
        sizeData = new double[sizes.length];
        // Each size is stored as given, as the List constructor also does.
        // The throughputs and qd arrays are kept by reference.
        IntStream.range(0, sizes.length).forEachOrdered(i -> sizeData[i] = sizes[i]);
        thpData = throughputs;
        qdData = qd;
    }

    /***
     * Class reprsents a record in data input
     */
    public static class Record {
        public double ioSizeKb;
        public double wrThp;
        public int qd;

        public Record(double size, double thp, int qd) {
            this.ioSizeKb = size;
            this.wrThp = thp;
            this.qd = qd;
        }
    }

    /***
     * Constructor accepts unsorted data input
     */
    public DiskQueueDepthAdvisor(List<Record> data) {
        // Sorts the caller's list in place, by size then throughput, so records come in the
        // row-major order used below.
        data.sort(Comparator.comparingDouble((Record d) -> d.ioSizeKb).thenComparingDouble(d -> d.wrThp));
        Set<Integer> throughputs = new HashSet<>();
        Set<Integer> ioSizes = new HashSet<>();
        for (int i = 0; i < data.size(); i++) {
            Record d = data.get(i);
            // Keys are truncated to hundredths, e.g. 4.567 becomes 4.56, so values closer than
            // that merge.
            throughputs.add((int) (d.wrThp * 100));
            ioSizes.add((int) (d.ioSizeKb * 100));
        }
        // Every size needs a record for every throughput: 3 sizes and 4 throughputs need exactly
        // 12 records.
        if (throughputs.size() * ioSizes.size() != data.size()) {
            throw new IllegalArgumentException("Incorrect QueueDepthAdvisor data: ioSizes=" + ioSizes.size() +
                " write throughputs=" + throughputs.size() + ", but qd count=" + data.size());
        }
        List<Integer> ioSisesLst = new ArrayList<>();
        ioSisesLst.addAll(ioSizes);
        ioSisesLst.sort(Integer::compareTo);
        sizeData = new double[ioSisesLst.size()];
        for (int i = 0; i < sizeData.length; i++) {
            sizeData[i] = (double)ioSisesLst.get(i) / 100;
        }

        List<Integer> throughputLst = new ArrayList<>();
        throughputLst.addAll(throughputs);
        throughputLst.sort(Integer::compareTo);
        thpData = new double[throughputLst.size()];
        for (int k = 0; k < thpData.length; k++) {
            thpData[k] = (double)throughputLst.get(k) / 100;
        }
        qdData = new int[ioSizes.size()][throughputs.size()];
        for (int i = 0; i < sizeData.length; i++) {
            for (int k = 0; k < thpData.length; k++) {
                // Record i * columns + k is row i, column k; this holds only after the sort and
                // the full-grid check.
                qdData[i][k] = data.get(i * thpData.length + k).qd;
            }
        }
    }

    /***
     * This method interpolates data and suggest queue depth for current io size and write throughput
     * @return qd
     */
    public double suggestQueueDepth(double ioSizeKb, double wMbps){
        // Bilinear: first along throughput for both neighbouring sizes, then along size. Outside
        // the grid the edge values are used unchanged.
        int[] ix = findNeighbors(thpData, wMbps);//two neigbours of wMbps
        int[] iy = findNeighbors(sizeData, ioSizeKb);//two neigbours of ioSize
        //here zij represents qd corresponding y==yi && x==xj where xj is writeThoughput[j] and yi is ioSize[i]
        //delta x = thp;  delta y = ioSize
        int z00 = qdData[iy[0]][ix[0]];
        int z01 = qdData[iy[0]][ix[1]];
        int z10 = qdData[iy[1]][ix[0]];
        int z11 = qdData[iy[1]][ix[1]];
        //interpolate in thp direction
        double x0 = thpData[ix[0]];
        double x1 = thpData[ix[1]];
        double z0 = interpolate(x0, x1, z00, z01, wMbps);
        double z1 = interpolate(x0, x1, z10, z11, wMbps);

        // interpolate in y direction
        double y0 = sizeData[iy[0]];
        double y1 = sizeData[iy[1]];
        double res = interpolate(y0, y1, z0, z1, ioSizeKb);
        return res;
    }

    private static double delta = 0.000000001;

    /**
     * interpolates  2 neighbour values
     */
    public static double interpolate(double x1, double x2, double y1, double y2, double x){
        if(Math.abs(y1 - y2) < delta) {
            return y1;
        }
        if(Math.abs(x1 - x2) < delta){
            return (y1 + y2) /2;
        }
        return (y1 * (x2 - x) + y2 * (x - x1)) / (x2 - x1);
    }

    /**
     * finds indexes of two neighbours in array data at the point x
     */
    public static int[] findNeighbors(double[] data, double x){
        int idx1 = 0;
        int idx2 = data.length - 1;
        for (int i = 0; i < data.length; i++) {
            if (x < data[i]+delta) {
                idx2 = i;
                break;
            }
            idx1 = i;
        }
        return new int[] {idx1, idx2};
    }
}
