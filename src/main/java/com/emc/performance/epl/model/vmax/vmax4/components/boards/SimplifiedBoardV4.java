/*
 * Models a V4 board whose emulation setup, fraction calculation, workload conversion and
 * simplified utilization are all handed to one lazily created SimplifiedBoardCalculations bound to
 * the board. setBeaasMetrics reads the system's BEaaS factors and the FA read-miss counters. It
 * writes the FA and EDS shares into their emulation workloads and scales the back-end ReadData
 * quantity down to the share that remains. initializeAllWorkloads gives each supported emulation a
 * single role of its own type once the base workloads are sized to the timestamp count.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveBEaaS;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.ISimplifiedBoard;
import com.emc.performance.epl.model.vmax.components.boards.SimplifiedBoardCalculations;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.EMEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndWorkloadVs;
import com.emc.performance.epl.utilities.common.base.Doubles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class SimplifiedBoardV4 extends AbstractBoardV4 implements ISimplifiedBoard{

	/**
	 * Created on first use by getCommonCalculation, so read it through that getter because the
	 * field stays null until then.
	 */
	private SimplifiedBoardCalculations commonCalculation;
	public SimplifiedBoardV4(BoardFlavor boardType,
			AbstractVMAXSystem system, String boardName){
		super(boardType,system,boardName);
	}

	
	@Override
	protected DoubleSeriesOT getBemThroughput() {
		return getBoardThroughputCounter(InternalCounters.BoardThroughput.Bem);
	}
	

	@Override
	protected void setBeaasMetrics(FrontEndWorkloadVs frontEndWorkloadFa, BackEndWorkloadVs backendWorkloadDa) {
		
		// The cast requires the owning system to implement IHaveBEaaS, otherwise a
		// ClassCastException is thrown here.
		IHaveBEaaS backendAsAServiceFactors = (IHaveBEaaS)vmaxSystem;
		
		// Negative factors are clamped to zero, and the back end keeps whatever remains, e.g. FA
		// 0.3 and EM 0.2 leave a back-end factor of 0.5.
		double faFactorBEaaS = Math.max(backendAsAServiceFactors.getFaFactorBEaaS(),0.0);
		double emFactorBEaaS = Math.max(backendAsAServiceFactors.getEmFactorBEaaS(),0.0);
		double dnFactorBEaaS = 1.0-(faFactorBEaaS + emFactorBEaaS);
		
		// For example FA 0.7 and EM 0.4 give -0.1 and are rejected before any counter is touched.
		if (dnFactorBEaaS < 0.0)
			throw new IllegalArgumentException(String.format("The sum of BEaaS factors can't be more than one. current values FA[%.2f], EM[%.2f]",faFactorBEaaS,emFactorBEaaS));
		
		// When both factors are zero or nearly so, the back end keeps every read miss and no
		// counters change.
		if (Doubles.almostEqual(dnFactorBEaaS, 1))
			return;
			
		DoubleSeriesOT totalReadMissRequests = frontEndWorkloadFa.get(CounterNames.Vmax.FrontEndRequests.ReadMissRequests, DoubleSeriesOT.class);
		
		QuantitySizeSeriesOT readMiss = frontEndWorkloadFa.get(CounterNames.Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class);
		assert readMiss != null;

		if (faFactorBEaaS != 0)
		{
			// The FA share scales total read-miss requests by both the FA fraction of this board
			// and its BEaaS factor, e.g. fraction 0.5 with factor 0.3 moves 15% of requests; this
			// relies on emulationWorkloadFractions already holding an FA entry.
			double fraction = emulationWorkloadFractions.get(EmulationType.FA) * faFactorBEaaS;
			//calculate how many IOs are now for beaas on the FA
			DoubleSeriesOT faReadMissBeaasQuantity = DoubleSeriesOT.Multiply(totalReadMissRequests,fraction); 

			//get the FA-Em worklod and set the propery counters
			FrontEndEmulationWorkloadV4 faEmulWorkload = getFrontEndEmulationWorkloadV4();
			QuantitySizeSeriesOT faReadMissBeaas = faEmulWorkload.get(CounterNames.V4.Emulation.CalculatedFA.FaReadMissBEaaS, QuantitySizeSeriesOT.class);
			assert faReadMissBeaas != null;
			
			faReadMissBeaas.setQuantity(faReadMissBeaasQuantity);
			// The BEaaS counter reuses the FA read-miss size series, so only the request count is
			// redistributed.
			faReadMissBeaas.setSize(readMiss.getSize());
		}
		
		if (emFactorBEaaS != 0)
		{
			// Same split as the FA branch, using the EDS fraction of the board and the EM factor.
			double fraction = emulationWorkloadFractions.get(EmulationType.EDS) * emFactorBEaaS;
			DoubleSeriesOT edsReadMissBeaasQuantity = DoubleSeriesOT.Multiply(totalReadMissRequests,fraction);
			EMEmulationWorkloadV4 edsEmulWorkload = getEdsEmulationWorkloadV4();
			QuantitySizeSeriesOT edsReadMissBeaas = edsEmulWorkload.get(CounterNames.Vmax.Emulation.CalculatedEDS.EdsReadMissBEaaS, QuantitySizeSeriesOT.class);
			assert edsReadMissBeaas != null;
			
			edsReadMissBeaas.setQuantity(edsReadMissBeaasQuantity);
			edsReadMissBeaas.setSize(readMiss.getSize());
		}
		
		DoubleSeriesOT.Multiply(totalReadMissRequests,dnFactorBEaaS);
		QuantitySizeSeriesOT readData = backendWorkloadDa.get(CounterNames.Vmax.BackEnd.ReadData, QuantitySizeSeriesOT.class);
		assert readData != null;
		// The cloned quantity is the base that adjustCounterBEaaS scales.
		DoubleSeriesOT originalQuantity = readData.getQuantity().Clone();
		
		// Back-end ReadData keeps only the remaining share, e.g. 1000 reads at factor 0.5 become
		// 500 with the size unchanged.
		adjustCounterBEaaS(backendWorkloadDa, CounterNames.Vmax.BackEnd.ReadData, dnFactorBEaaS, readData.getSize(), originalQuantity);
	}

	@Override
	protected void initializeAllWorkloads(int numberOfTimestamps) {
		super.initializeAllWorkloads(numberOfTimestamps);
		
		// Each supported emulation gets a fresh mutable list holding just its own type as its
		// role.
		for (Emulation emulation : getSupportedEmulations())
            emulation.setRolesAndInitializeWorkload(
                    new ArrayList<>(Collections.singletonList(emulation.getMyType())), numberOfTimestamps);
	}
	
	@Override
	public final void AddEmulations(AbstractVMAXSystem system,Map<EplEmulationTypeV3, Double> emulations) {
		
		getCommonCalculation().AddEmulations(system,emulations);
	}


	@Override
	public void calculateEmulationFractions() {
		getCommonCalculation().calculateEmulationFractions();
	}

	@Override
	public void convertWorkloadToIW() {
		getCommonCalculation().convertWorkloadToIW();	
	}

	@Override
	public void CalculateUtilizations()
	{
		super.CalculateUtilizations(true);
	}

	@Override
	protected DoubleSeriesOT calculateBoardSimplifiedUtilization() {
		return getCommonCalculation().calculateBoardSimplifiedUtilization();
	}
	


	@Override
	public SimplifiedBoardCalculations getCommonCalculation() {
		// Later calls reuse the same instance, so every delegating method shares one calculation
		// object.
		if (commonCalculation == null)
			commonCalculation = new SimplifiedBoardCalculations(this);
		
		return commonCalculation;
	}

	private void adjustCounterBEaaS(BackEndWorkloadVs backendWorkloadDa, CounterNames.Vmax.BackEnd counter, double factor,DoubleSeriesOT readDataSize, DoubleSeriesOT originalQuantity)
	{
		// A factor of exactly 1 leaves the counter untouched; otherwise its quantity becomes
		// originalQuantity times factor and its size becomes readDataSize.
		if (factor != 1.0)
		{
			DoubleSeriesOT modifiedQuantity = DoubleSeriesOT.Multiply(originalQuantity,factor);
			
			QuantitySizeSeriesOT metricValueBEaaS = backendWorkloadDa.get(counter, QuantitySizeSeriesOT.class);
			assert metricValueBEaaS != null;
			metricValueBEaaS.setSize(readDataSize);
			metricValueBEaaS.setQuantity(modifiedQuantity);
			
		}
	}
	
}
