package com.emc.performance.epl.interfaces.vmax.workload;

import java.util.List;
import java.util.Map;

/**
 * Lookups go category, then instance, then metric. getCounter takes the instance either by name or
 * as a KpiInstance. findInstance may return null, so check its result before passing it to the
 * KpiInstance overload.
 */
public interface IComponentsWorkload {

    /** @return list of categories */
    List<EplKpiCategory> getCategories();

    /**
     * @param categoryName KPI category
     * @return list of metrics related to category
     */
    List<EplKpiMetric> getMetrics(EplKpiCategory categoryName);

    /**
     * @param categoryName KPI category
     * @return map of instance name to instance related to category
     */
    Map<String, KpiInstance> getInstances(EplKpiCategory categoryName);

    /**
     * @return workload KPI counter for named instance and metric
     */
    List<Double> getCounter(EplKpiCategory categoryName, String instanceName, EplKpiMetric metricName);

    /**
     * @return workload KPI counter for instance and metric
     */
    List<Double> getCounter(EplKpiCategory categoryName, KpiInstance kpiInstance, EplKpiMetric metricName);

    /**
     * @param instanceSid specific named instance
     * @return KPI instance or null
     */
    KpiInstance findInstance(Map<String, KpiInstance> nameToInstance, String instanceSid);

}
