/*
 * Models a simplified system of this generation on the SimplifiedVMAXSystem base, keeping the same
 * channel, DAE and BEaaS state as the detailed variant. Metrics, DAE utilization and response time
 * estimation go to a SystemCalculationsV4 helper, and pools are spread evenly over the back-end
 * channels. updateSystemPropertiesFromUserWorkload stores the user workload and has the helper
 * derive the BEaaS factors from it. Per-timestamp response time estimates then read that stored
 * workload directly and feed it to the estimator with the model and engine count.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.systems;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveBEaaS;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveResponseTimeEstimation;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.ResponseTimeInfo;
import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;
import com.emc.performance.epl.model.vmax.vmax4.components.DualMemoryMappingV4;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.AbstractBoardV4;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.VMAX4SystemConstants;
import com.emc.performance.epl.services.ResponseTimeEstimator;

import java.util.HashMap;
import java.util.List;
import java.util.function.BiFunction;

public class SimplifiedSystemV4 extends SimplifiedVMAXSystem implements ISystemV4, IHaveBEaaS, IHaveResponseTimeEstimation {

    private SetOfChannels orChannels;
    private final SystemCalculationsV4 systemCalculations = new SystemCalculationsV4();
    private List<Dae> daeList;
    private double emFactorBEaaS;
    private double faFactorBEaaS;
    private SetOfChannels feChannels;
    private SetOfChannels rdfChannels;
    /**
     * Stored by updateSystemPropertiesFromUserWorkload or setUserWorkload and indexed by timestamp
     * in getWorkloadResponseTimeEstimation, so it must be set before estimates are requested.
     */
    private List<ISystemWorkload> userWorkload;

    @Override
    public SetOfChannels getFeChannels() {
        return feChannels;
    }

    @Override
    public SetOfChannels getRdfChannels() {
        return rdfChannels;
    }

    @Override
    public SetOfChannels getOrChannels() {
        return orChannels;
    }

    @Override
    public void setOrChannels(SetOfChannels orChannels) {
        this.orChannels = orChannels;
    }

    /**
     * Unlike the detailed system, the helper is given the Utilization key directly, and no
     * counter-based pass follows.
     */
    @Override
    public void calculateDaeUtilization() {
        systemCalculations.calculateDaeUtilization(Boards, getDaeList(), is2500(), InternalCounters.Utilizations.Utilization);
    }

    @Override
    public String printThroughput() {
        StringBuilder sb = new StringBuilder();
        for (AbstractBoard board : Boards) {
            sb.append(board.getName()).append("\n");
            sb.append(((AbstractBoardV4) board).printThroughput()).append("\n");
        }
        return sb.toString();
    }

    @Override
    public String printUtilizationCounters() {
        return systemCalculations.printUtilizationCounters(this);
    }

    @Override
    public List<Dae> getDaeList() {
        return daeList;
    }

    @Override
    public void setDaeList(List<Dae> daeList) {
        this.daeList = daeList;
    }

    @Override
    public void setFeChannels(SetOfChannels feChannels) {
        this.feChannels = feChannels;
    }

    @Override
    public void setRdfChannels(SetOfChannels rdfChannels) {
        this.rdfChannels = rdfChannels;
    }

    private boolean is2500() {
        return MyArrayData.Model == VMAXModel.POWERMAX_2500;
    }

    public SimplifiedSystemV4(VMAXArrayData arrayData, String serNum) {
        super(arrayData, serNum);
    }

    @Override
    protected IDualMemoryMapping getDualMemoryMapping(int engineCount) {
        return new DualMemoryMappingV4(engineCount);
    }

    /**
     * Every metric, including average response time, is handed to the helper.
     */
    @Override
    protected DoubleSeriesOT getVersionSpecificMetric(ISystemMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function) {
        return systemCalculations.getMetric(this, metric);
    }

    @Override
    public double getFiberPortThroughput() {
        return VMAX4SystemConstants.FabricPortThroughput;
    }

    @Override
    protected HashMap<String, HashMap<String, Double>> getPoolToBEChannelsMapping() {
        HashMap<String, HashMap<String, Double>> mapping = new HashMap<>();
        HashMap<String, Double> poolEvenDistribution = new HashMap<>();
        //Every pool is spread evenly across all back-end channels.
        double beChannelFraction = 1 / (double) BeChannels.size();
        // Example: 4 back-end channels give each channel 0.25; with no channels the fraction is
        // Infinity, but no entry is made.
        for (AbstractChannel<VMAXComponent> chan : BeChannels) {
            poolEvenDistribution.put(chan.getName(), beChannelFraction);
        }
        for (DataPool pool : DataPools.values()) {
            mapping.put(pool.getPoolName(), new HashMap<>());
            // This replaces the entry put just above. Every pool shares this one map object, so a
            // change made through one pool's entry shows in all of them.
            mapping.put(pool.getPoolName(), poolEvenDistribution);
        }
        return mapping;
    }

    /**
     * Keeps the workload for later response time estimates and has the helper set the BEaaS
     * factors from it.
     */
    @Override
    public void updateSystemPropertiesFromUserWorkload(List<ISystemWorkload> userWorkload) {
        this.userWorkload = userWorkload;
        systemCalculations.setBEaaSFactors(this, userWorkload);
    }

    /**
     * MF systems always report 0, whatever value was set.
     */
    @Override
    public double getFaFactorBEaaS() {
        if (MyArrayData.SystemType_2 == SystemType.MF) {
            return 0;
        }
        return faFactorBEaaS;
    }

    @Override
    public double getEmFactorBEaaS() {
        if (MyArrayData.SystemType_2 == SystemType.MF) {
            return 0;
        }
        return emFactorBEaaS;
    }

    @Override
    public void setFaFactorBEaaS(double faFactorBEaaS) {
        this.faFactorBEaaS = faFactorBEaaS;
    }

    @Override
    public void setEmFactorBEaaS(double emFactorBEaaS) {
        this.emFactorBEaaS = emFactorBEaaS;
    }

    /**
     * Compression parameters are set on the pools from the user workload before the base class
     * converts and pushes that workload.
     */
    @Override
    protected void convertAndPushUserWorkloadToPools(List<ISystemWorkload> userWorkload) {
        SystemCalculationsV4.calculateCompressionDataPoolParameters(DataPools, userWorkload);
        super.convertAndPushUserWorkloadToPools(userWorkload);
    }

    /**
     * Response time estimation runs only when the options ask for it, and only after the base
     * growth factor step.
     */
    @Override
    protected void calculateMaxGF(ProcessOptions options, List<ISystemWorkload> userWorkload) {
        super.calculateMaxGF(options, userWorkload);

        if (options.isEstimateResponseTime()) {
            estimateResponseTime(userWorkload);
        }
    }

    /**
     * Needs the stored user workload to hold an entry at this timestamp. The percentile is 1 /
     * growth factor, so a growth factor of 4 gives 0.25. The response time comes from the
     * estimator, using the model and engine count.
     */
    @Override
    public ResponseTimeInfo getWorkloadResponseTimeEstimation(int timestamp) {
        double growthFactor = getMetric(timestamp, SystemMetricV4.MAX_GROWTH_FACTOR);
        ISystemWorkload systemWorkload = getUserWorkload().get(timestamp);
        VMAXModel model = this.MyArrayData.Model;
        int engineCount = getEngineCount();
        double rt = ResponseTimeEstimator.estimateResponseTime(systemWorkload, model, engineCount, growthFactor);
        ResponseTimeInfo responseTimeInfo = new ResponseTimeInfo();
        responseTimeInfo.setResponseTime(rt);
        responseTimeInfo.setPercentile(1 / growthFactor);
        return responseTimeInfo;
    }

    /**
     * Unlike the detailed system, the helper gets the given list as is.
     */
    @Override
    public void estimateResponseTime(List<ISystemWorkload> userWorkload) {
        systemCalculations.estimateResponseTime(this, userWorkload);
    }

    public List<ISystemWorkload> getUserWorkload() {
        return userWorkload;
    }

    public void setUserWorkload(List<ISystemWorkload> userWorkload) {
        this.userWorkload = userWorkload;
    }
}
