/*
 * Models a data pool whose front-end to back-end conversion accounts for compression.
 * setCompressionProperties records the compression ratio and the share of back-end IOs that are
 * compressed, shrinks the compressed track size, and flags the pool as compressed.
 * ConvertFrontEndToBackEndWorkload then either uses the parent conversion or splits the workload
 * into uncompressed and compressed copies, converts each, and adds their back-end counters onto
 * the pool workload. Compression only affects conversion if setCompressionProperties runs first.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.datapools;

import com.emc.performance.epl.core.datastructures.ISetOfCounters;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtection;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;

public class DataPoolV4 extends DataPool{

	/**
	 * Share of back-end IOs that are compressed, zero by default; conversion multiplies by it and
	 * by one minus it, so values outside 0 to 1 give negative counters.
	 */
	private double percentOfCompressedBackendIOs = 0;
	
	public DataPoolV4(String poolName, String diskModel, int diskCount,
			VMAXProtection localProtection, String diskGroupName, int id,
			boolean isOpenSystem, int trackSizeKB, String srpName, ArrayData data) {
		super(poolName, diskModel, diskCount, localProtection, diskGroupName, id,
				isOpenSystem, trackSizeKB, srpName, data);
	}
	

	public double getPercentOfCompressedBackendIOs() {
		return percentOfCompressedBackendIOs;
	}
	
	@Override
	public  double getCompressionRatio()
	{
		return CompressionRatio;
	}

	public void setCompressionProperties(double compressionRatio,double percentOfCompressedBackendIOs)
	{
		setCompressionRatio(compressionRatio);
		// Ratios of 1 or more leave CompressedTrackSize as it was, while a track size of 128 at
		// ratio 0.5 becomes 64.
		if (compressionRatio < 1)
			CompressedTrackSize = (int)Math.round(NonCompressedTrackSize*compressionRatio);
		
		this.percentOfCompressedBackendIOs = percentOfCompressedBackendIOs;
		// Shares at or below 0.00001 do not mark the pool compressed, and nothing here resets the
		// flag to false, so an earlier true stays.
		if (percentOfCompressedBackendIOs > 0.00001)
			setIsCompressed(true);
	}
	
	/*
	 * Converting of the Front-End Workload to Back-End Workload for the data Pool will change 
	 * by taking compression into account. 
	 * We need to split the inserts to compressed inserts
	 * and non-compressed inserts using the percentage for the split 
	 */
	@Override
	public final void ConvertFrontEndToBackEndWorkload()
	{
		if (!IsCompressed)
		{
			super.ConvertFrontEndToBackEndWorkload();
			return;
		}
		else
		{
			DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();
			// Both copies are cloned before any scaling so each starts from the same front-end
			// counters, e.g. with share 0.3 the uncompressed copy carries 70% and the compressed
			// copy 30%.
			DataPoolWorkloadV3 poolWorkloadUncompressed = (DataPoolWorkloadV3) poolWorkload.Clone();
			DataPoolWorkloadV3 poolWorkloadCompressed = (DataPoolWorkloadV3) poolWorkload.Clone();
			
			ISetOfCounters frontEndCounters	= poolWorkloadUncompressed.getCounters(CounterNames.Vmax.FrontEnd.class);
			frontEndCounters.Multiply(1-percentOfCompressedBackendIOs);
			executeFrontEndToBackEndConversion(poolWorkloadUncompressed,false);
			
			frontEndCounters	= poolWorkloadCompressed.getCounters(CounterNames.Vmax.FrontEnd.class);
			frontEndCounters.Multiply(percentOfCompressedBackendIOs);
			
			//the compressed part carries no pool counters
			ISetOfCounters poolCountersCompressed = poolWorkloadCompressed.getCounters(CounterNames.Vmax.Pool.class);
			poolCountersCompressed.Multiply(0.0);
			
			executeFrontEndToBackEndConversion(poolWorkloadCompressed,true);
			
			// Both back-end results are added onto the original workload's back-end counters,
			// whose front-end counters stay unscaled.
			ISetOfCounters backEndCounters = poolWorkload.getCounters(CounterNames.Vmax.BackEnd.class);
			backEndCounters.Add(poolWorkloadUncompressed.getCounters(CounterNames.Vmax.BackEnd.class));
			backEndCounters.Add(poolWorkloadCompressed.getCounters(CounterNames.Vmax.BackEnd.class));
		}
	}
}
