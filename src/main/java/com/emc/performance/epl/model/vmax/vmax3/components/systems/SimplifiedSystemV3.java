/*
 * Models a simplified VMAX3 system. Like DetailedSystemV3, it adds front-end and RDF channel sets,
 * the VMAX3 dual-memory mapping and the fabric port throughput, and passes V3 metrics and HBE
 * factor updates to a SystemCalculationsV3. Its own logic is handleVersionSpecificOptions. When
 * the processing options ask to reproduce 9.0 numbers, that method sets internal options on the
 * array data, swaps in 9.0 conversion data chosen by microcode version, and passes the flag on to
 * every board.
 */
package com.emc.performance.epl.model.vmax.vmax3.components.systems;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.vmax3.components.DualMemoryMappingV3;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3SystemConstants;
import java.util.List;
import java.util.function.BiFunction;

public class SimplifiedSystemV3 extends SimplifiedVMAXSystem implements ISystemV3 {

	private final SystemCalculationsV3 systemCalculations;

	public SimplifiedSystemV3(VMAXArrayData arrayData, String serNum) {
		super(arrayData, serNum);
		this.systemCalculations = new SystemCalculationsV3();
	}

	@Override
	public void updateSystemPropertiesFromUserWorkload(List<ISystemWorkload> userWorkload) {
		// Goes through the private helper, which passes this system to the shared calculator.
		calculateHbeFactors(userWorkload);
	}
	

	@Override
	protected IDualMemoryMapping getDualMemoryMapping(int engineCount) {
		return new DualMemoryMappingV3(engineCount);
	}

	@Override
	protected DoubleSeriesOT getVersionSpecificMetric(ISystemMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function) {
		// As in DetailedSystemV3, the metric is passed on without a cast, so non-V3 metrics give
		// null.
		return systemCalculations.getMetric(this, metric);
	}

	@Override
	public double getFiberPortThroughput() {
		return VMAX3SystemConstants.FabricPortThroughput;
	}

	/**
	 * These start null, as in DetailedSystemV3, until the setters assign them.
	 */
	private SetOfChannels feChannels, rdfChannels;

	@Override
	public SetOfChannels getFeChannels() {
		return feChannels;
	}

	@Override
	public SetOfChannels getRdfChannels() {
		return rdfChannels;
	}


	@Override
	public void setFeChannels(SetOfChannels feChannels) {
		this.feChannels = feChannels;
	}

	@Override
	public void setRdfChannels(SetOfChannels rdfChannels) {
		this.rdfChannels = rdfChannels;
	}
	
	@Override
	protected void handleVersionSpecificOptions(ProcessOptions options) {
				
		VMAXArrayData vmax3ArrayData = this.getArrayData();
		
		// With the 9.0 flag on, four internal options are always switched on. The two backend
		// factors are set only when their own options are on: boostPM sets the PowerMax factor to
		// 0.9 and decreaseVM sets the VMAX factor to 1.1.
		if ( options.isSimulateEpl_9_0_Numbers() ) {

			assert(vmax3ArrayData!=null);
			vmax3ArrayData.setInternalOption_disableInterference(true);
			vmax3ArrayData.setInternalOption_oldIOSizeForFoxtail(true);

			vmax3ArrayData.setInternalOption_simplifiedBoardUtilization(true);
			vmax3ArrayData.setInternalOption_force_9_0_weights(true);
			if (options.isBoostPM())
				vmax3ArrayData.setInternalOption_powermaxBackendFactor(0.9);
			if (options.isDecreaseVM())
				vmax3ArrayData.setInternalOption_vmaxBackendFactor(1.1);
		}
			
		
		assert(vmax3ArrayData!=null);
		// This check runs even when the 9.0 option is off, so a force_9_0_weights value already on
		// the array data still takes effect. Versions are compared by order. 2018Q1, or any
		// version after 2018Q3 except 2019Q3, gets the 2018Q1 9.0 conversion data, and 2019Q3 gets
		// its own 9.0 data. Versions before 2018Q1, or after it up to and including 2018Q3, only
		// log an error and keep the current data.
		if (vmax3ArrayData.getInternalOption_force_9_0_weights()) {

			// add more as needed here
			if ( (vmax3ArrayData.UCodeVersion_2.getOrder() == UCodeVersion.UCode5978_2018Q1.getOrder()) ||
				 (vmax3ArrayData.UCodeVersion_2.getOrder() > UCodeVersion.UCode5978_2018Q3.getOrder() && vmax3ArrayData.UCodeVersion_2.getOrder() != UCodeVersion.UCode5978_2019Q3.getOrder()))
				vmax3ArrayData.ChangeConversionData(vmax3ArrayData.Model, UCodeVersion.UCode5978_2018Q1_9_0);
			else if (vmax3ArrayData.UCodeVersion_2.getOrder() == UCodeVersion.UCode5978_2019Q3.getOrder())
				vmax3ArrayData.ChangeConversionData(vmax3ArrayData.Model, UCodeVersion.UCode5978_2019Q3_9_0);
			else
				LoggerManager.getLogger().error("Error: performance data for this version is unavailable (9.0 flag is on)");
			
		}

		// Every board gets the flag, false included, so a board flagged by an earlier call is
		// cleared when the option is off.
		for (AbstractBoard abstractBoard : Boards)
			abstractBoard.setSimulateEpl_9_0_Numbers(options.isSimulateEpl_9_0_Numbers());

	}
	
	private void calculateHbeFactors(List<ISystemWorkload> userWorkload) {
		systemCalculations.calculateHbeFactors(this, userWorkload);
	}
}
