package com.emc.performance.epl.model.vmax.vmax4.components.systems;

import com.emc.performance.epl.core.datastructures.DefaultDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveBEaaS;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.SetOfBoards;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.AbstractBoardV4;
import com.emc.performance.epl.model.vmax.vmax4.components.datapools.DataPoolV4;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.VMAX4SystemConstants;
import com.emc.performance.epl.services.ResponseTimeEstimator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class hosts calculations of various metrics for the ISystemV4 type of a system
 */
public class SystemCalculationsV4 {

    /**
     * Returns null for any metric that is not a SystemMetricV4, and for any V4 metric without a
     * case below, so callers must handle null.
     */
    public DoubleSeriesOT getMetric(AbstractVMAXSystem system, ISystemMetric metric) {
        if (metric instanceof SystemMetricV4) {
            SystemMetricV4 systemMetricV4 = (SystemMetricV4) metric;
            switch (systemMetricV4) {
                case DISK_UTILIZATION: {
                    double[] values = system.getMetric(Results.ResultCategory.DISK, null, Results.ResultType.Utilization);
                    return DefaultDoubleOTFactory.getInstance().Create(values, true);
                }
                case MAX_GROWTH_FACTOR: {
                    // The Default-role workload must be a SystemWideWorkloadVs. A missing entry
                    // gives null rather than an exception.
                    SystemWideWorkloadVs sysWorkload = (SystemWideWorkloadVs) system.getWorkloads().get(SingleRole.Default);
                    if (sysWorkload == null)
                        return null;
                    return sysWorkload.get(CounterNames.Vmax.SystemWide.MaxGrowthFactor, DoubleSeriesOT.class);
                }
                case DAE_UTILIZATION:
                    // This case needs the system to also implement ISystemV4. Otherwise the cast
                    // throws ClassCastException.
                    return getDaeUtilization(((ISystemV4) system).getDaeList());

                case RESPONSE_TIME_ESTIMATION:
                    return getResponseTimeEstimation(system);

                default:
                    return null;
            }
        }
        return null;
    }

    private DoubleSeriesOT getResponseTimeEstimation(AbstractVMAXSystem system) {
        // Unlike MAX_GROWTH_FACTOR, there is no null check here, so the system must already have a
        // default workload.
        SystemWideWorkloadVs systemWorkload = (SystemWideWorkloadVs) system.getDefaultWorkload();
        return systemWorkload.get(CounterNames.Vmax.SystemWide.ResponseTimeEstimation, DoubleSeriesOT.class);
    }

    /**
     * Combines the DAEs by element-wise maximum, so each timestamp holds the busiest DAE's value.
     * An empty list returns null.
     */
    private DoubleSeriesOT getDaeUtilization(java.util.List<Dae> daeList) {
        DoubleSeriesOT utilization = null;
        for (Dae dae : daeList) {
            DoubleSeriesOT currentUtilization = dae.getMyUtilization().get(InternalCounters.Utilizations.Utilization);
            assert currentUtilization != null;
            // The first series is cloned so the result does not share the first DAE's own series
            // object.
            if (utilization == null)
                utilization = currentUtilization.Clone();
            else
                utilization = DoubleSeriesOT.Max(utilization, currentUtilization);
        }
        return utilization;
    }

    /**
     * This method calculates the DAE utilizations for a given array
     *
     * @param daeList
     * @param counter
     */
    public void calculateDaeUtilization(SetOfBoards boards, List<Dae> daeList, boolean is2500, InternalCounters.Utilizations counter) {
        // calculate total DAE throughput
        int daeCount = daeList.size();
        // Throughput is summed over all boards, Bem counters for 2500 systems and BlueField
        // counters otherwise. The sum is then split evenly, so every DAE gets the same share.
        DoubleSeriesOT totalThroughput = null;
        for (AbstractBoard board : boards) {
            AbstractBoardV4 boardV4 = (AbstractBoardV4) board;
            DoubleSeriesOT currentThroughput;
            if (is2500)
                currentThroughput = boardV4.getBoardThroughputCounter(InternalCounters.BoardThroughput.Bem).Clone();
            else
                currentThroughput = boardV4.getBoardThroughputCounter(InternalCounters.BoardThroughput.BlueField).Clone();
            totalThroughput = addToTotal(totalThroughput, currentThroughput);
        }

        assert totalThroughput != null;
        // Average per DAE, e.g. a total of 6.0E07 over 2 DAEs gives 3.0E07 each.
        totalThroughput.Divide(daeCount);

        DoubleSeriesOT utilization;
        if (is2500) {
            utilization = DoubleSeriesOT.Divide(totalThroughput, 3.3554432E07);
        } else {
            // With several DAEs the usable bandwidth drops to 86%, e.g. 3.3554432E07 * 0.86 ≈
            // 2.8857E07. The same throughput then shows a higher utilization.
            double bandwidth = 3.3554432E07;
            // more than one DAE does not scale linearly
            if (daeCount > 1)
                bandwidth *= 0.86;
            utilization = DoubleSeriesOT.Divide(totalThroughput, bandwidth);
        }

        // in reality the utilization can be capped at 1.0
        for (Dae dae : daeList) {
            // One utilization series is computed and handed to every DAE. Capping it again on
            // later passes changes nothing after the first.
            utilization.SetMaxValue(1.0);
            dae.getMyUtilization().set(counter, utilization);
        }
    }

    /**
     * The first value is cloned so that later in-place Add calls accumulate into a series owned
     * here, not into the caller's object.
     */
    private DoubleSeriesOT addToTotal(DoubleSeriesOT total, DoubleSeriesOT currentValue) {
        if (total == null)
            total = currentValue.Clone();
        else
            total.Add(currentValue);
        return total;
    }

    /**
     * This methods prints out utilization counters for V4 systems. The output format is:
     * Component: Max
     * (The component name is the counter name without _UTILIZATION)
     *
     * @param systemV4
     * @return a string with the information.
     */
    @SuppressWarnings("DuplicatedCode")
    public String printUtilizationCounters(ISystemV4 systemV4) {
        // The order of this list sets the line order of the report.
        List<SystemMetricV4> utilizationMetrics = Arrays.asList(
                SystemMetricV4.BOARD_UTILIZATION,
                SystemMetricV4.OR_OSHA_UTILIZATION,
                SystemMetricV4.OR_RDF_UTILIZATION,
                SystemMetricV4.OR_PORT_UTILIZATION,
                SystemMetricV4.EF_UTILIZATION,
                SystemMetricV4.EM_UTILIZATION,
                SystemMetricV4.DN_UTILIZATION,
                SystemMetricV4.DN_PORT_UTILIZATION,
                SystemMetricV4.DAE_UTILIZATION
        );
        StringBuilder sb = new StringBuilder();
        for (SystemMetricV4 metricV4 : utilizationMetrics) {
            // For example, EF_UTILIZATION becomes EF.
            String shortName = metricV4.toString().replace("_UTILIZATION", "");
            double[] values = ((AbstractVMAXSystem) systemV4).getMetric(metricV4);
            // A metric with an empty value array prints as -1.00.
            double maxValue = Arrays.stream(values).max().orElse(-1);
            sb.append(String.format("%s: %.2f%n", shortName, maxValue));
        }

        return sb.toString();
    }

    /**
     * This method calculates and sets the backend I/O to external storage (BEaaS) factors to the system.
     *
     * @param system
     * @param userWorkload
     */
    public void setBEaaSFactors(IHaveBEaaS system, java.util.List<ISystemWorkload> userWorkload) {
        // Defaults are an FA factor of 0 and an EM factor of 0.3. userWorkload must hold at least
        // one element, because get(0) throws on an empty list.
        double faFactor = VMAX4SystemConstants.dafaultOrBEaaSFactor;
        double emFactor = VMAX4SystemConstants.dafaultEmBEaaSFactor;
        // look for the IHaveBEaaS into user's first workload
        ISystemWorkload firstWorkload = userWorkload.get(0);
        if (firstWorkload instanceof IHaveBEaaS) {
            IHaveBEaaS v4Workload = (IHaveBEaaS) firstWorkload;
            // Both factors are taken together or not at all. A negative value in either one keeps
            // both defaults.
            if (v4Workload.getFaFactorBEaaS() >= 0 && v4Workload.getEmFactorBEaaS() >= 0) {
                faFactor = v4Workload.getFaFactorBEaaS();
                emFactor = v4Workload.getEmFactorBEaaS();
            }
        }
        system.setFaFactorBEaaS(faFactor);
        system.setEmFactorBEaaS(emFactor);
    }

    /**
     * This methods calculates the satcWeightedCompressionRatio and the backendUncompressedIOsRatio for a set of DataPool.
     *
     * @param dataPools
     * @param userWorkload
     */
    public static void calculateCompressionDataPoolParameters(Map<String, DataPool> dataPools, java.util.List<ISystemWorkload> userWorkload) {
        // now calculate the workload for the data pools
        Iterator<ISystemWorkload> iterator = userWorkload.iterator();
        // An empty workload list leaves every pool's compression properties untouched.
        if (iterator.hasNext()) {
            // only the first workload in the time series is used
            ISystemWorkload systemWorkload = iterator.next();
            for (DataPool pool : dataPools.values()) {
                String poolName = pool.getPoolName();
                // Every pool in the map must be a DataPoolV4, or the cast throws.
                DataPoolV4 poolv4 = (DataPoolV4)pool;
                // collect the user workload used by these pools
                double totalBackendIOs = 0;
                double totalCompressedIOs = 0;

                double totalTpBeforeCompression = 0;
                double totalCompressedTp = 0;

                int poolTrackSize = pool.NonCompressedTrackSize;

                // go through the system workloads
                for (IApplicationWorkload appWL : systemWorkload.getApplicationWorkloads()) {
                    // get the distribution between pools
                    Map<String, Double> distributionRatiosByPools = appWL.getDataPoolWorkloadDistribution();
                    // get the amount of user load toward this data pool
                    double poolWeight = distributionRatiosByPools == null ?
                            1 : distributionRatiosByPools.getOrDefault(poolName, 0d);
                    // Applications with a weight under 1e-6 are skipped. An application without a
                    // distribution map counts fully, with weight 1, toward every pool.
                    if (poolWeight < 1e-6) // little contributor
                        continue;
                    double growthFactor = appWL.getGrowthFactor();

                    // we have to use absolute counters like backend I/Os to calculate the ratios.
                    for (IWorkloadComponent compWL : appWL.getWorkloadComponents()) {
                        EplIoType ioType;
                        ioType = compWL.getIoType();
                        // skip FE I/O that does not impact the back end
                        if (ioType == EplIoType.READ_HIT || ioType == EplIoType.WRITE_PENDING_WRITE)
                            continue;
                        // Scaled by growth and by the pool share, e.g. count 1000, growth 1.5 and
                        // weight 0.4 give 600 IOPS.
                        double iops = compWL.getCount() * growthFactor * poolWeight;
                        double size = compWL.getSize();
                        double tp = iops * size;
                        double percentOfCompressedBackendIOs = appWL.getPercentOfCompressedBackendIOs();

                        // Only the compressed share of throughput enters these totals, which feed
                        // cr.
                        totalTpBeforeCompression += tp * percentOfCompressedBackendIOs;
                        totalCompressedTp += tp * percentOfCompressedBackendIOs * appWL.getCompressionRatio();

                        // I/O types without a case below add throughput above but no backend I/Os.
                        switch (ioType) {
                            case SEQUENTIAL_WRITE:
                            case SEQUENTIAL_READ:
                                // Sequential I/O is counted as track-sized backend requests, e.g.
                                // 600 IOPS of size 64 with a track size of 128 give 300 requests.
                                double requests = iops  * size / poolTrackSize;
                                totalBackendIOs += requests;
                                totalCompressedIOs += requests * percentOfCompressedBackendIOs;
                                break;

                            case READ_MISS:
                            case LRU_WRITE:
                            case COPY_READ:
                            case COPY_WRITE:
                                totalBackendIOs += iops; // no multiplication by size
                                totalCompressedIOs += iops * percentOfCompressedBackendIOs;
                                break;
                        }
                    }
                }
                // pool's total workload is calculated. Check if it is not "0" that would lead to "nan"
                double cr = totalTpBeforeCompression < 0.001 ? 0 :
                        totalCompressedTp / totalTpBeforeCompression;
                // p is the compressed share of backend I/Os, e.g. 250 of 1000 gives 0.25; cr
                // likewise, e.g. 40 of 100 gives 0.4. Each falls back to 0 when its denominator is
                // below 0.001.
                double p = totalBackendIOs < 0.001 ? 0 :
                        totalCompressedIOs / totalBackendIOs;

                // set the property to the data pool
                poolv4.setCompressionProperties(cr, p);
            }
        }
    }

    /**
     * This method calculates system wide response time estimation counters, one value per user workload.
     *
     * @param system       the system for which the response time is estimated
     * @param userWorkload the user workloads, one per execution interval.
     * @return the counter with the content of the response time.
     */
    public DoubleSeriesOT estimateResponseTime(AbstractVMAXSystem system, List<ISystemWorkload> userWorkload) {
        assert system.getArrayData() != null;
        VMAXModel model = system.getArrayData().Model;
        SystemWideWorkloadVs systemWorkload = (SystemWideWorkloadVs) system.getDefaultWorkload();
        // Estimates are written into the system-wide ResponseTimeEstimation counter at index i,
        // one per user workload, and that counter is returned.
        DoubleSeriesOT responseTime = systemWorkload.get(CounterNames.Vmax.SystemWide.ResponseTimeEstimation, DoubleSeriesOT.class);
        for (int i = 0; i < userWorkload.size(); i++) {
            // Each interval's estimate uses that interval's MAX_GROWTH_FACTOR.
            double growthFactor = system.getMetric(i, SystemMetricV4.MAX_GROWTH_FACTOR);
            double rt = ResponseTimeEstimator.estimateResponseTime(
                    userWorkload.get(i),
                    model,
                    system.getEngineCount(),
                    growthFactor);
            responseTime.set(i, rt);
        }
        return responseTime;
    }
}
