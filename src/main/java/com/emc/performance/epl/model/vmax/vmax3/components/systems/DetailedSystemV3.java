/*
 * Models a detailed VMAX3 system. It adds front-end and RDF channel sets, the VMAX3 dual-memory
 * mapping and the fabric port throughput to the generic VMAX system. It hands V3 metric lookups
 * and host-based-encryption factor updates to its own SystemCalculationsV3. External disks get a
 * separate mapper to back-end channels, filled through MapEDiskToBackEndChannel. That mapper goes
 * to pools together with the disk mappers when they propagate back-end channel workloads and count
 * channels, and disk channel lookups fall back to it.
 */
package com.emc.performance.epl.model.vmax.vmax3.components.systems;

import com.emc.performance.epl.core.Mapper;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.ExternalDiskWithID;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.vmax3.components.DualMemoryMappingV3;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3SystemConstants;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

public class DetailedSystemV3 extends VMAXSystem implements ISystemV3 {
	
	/**
	 * Each system gets its own calculator, but SystemCalculationsV3 has no fields, so every call
	 * passes this system in.
	 */
	private final SystemCalculationsV3 systemCalculations;
	/**
	 * Both stay null until the setters are called; nothing in this class fills them.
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
	
	public DetailedSystemV3(VMAXArrayData arrayData, String serialNumber) {
		super(arrayData,serialNumber);
		this.systemCalculations = new SystemCalculationsV3();
	}
	
	@Override
	protected IDualMemoryMapping getDualMemoryMapping(int engineCount) {
		// A new mapping object is built on every call from the given engine count.
		return new DualMemoryMappingV3(engineCount);
	}

	/**
	 * Metrics other than the V3 ones handled there give null; the function argument is not used
	 * here.
	 */
	@Override
	protected DoubleSeriesOT getVersionSpecificMetric(ISystemMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function) {
		return systemCalculations.getMetric(this, metric);
	}
	
	@Override
	protected void updateSystemPropertiesFromUserWorkload(List<ISystemWorkload> userWorkload) {
		// Rewrites the HBE read and write factor series of the default workload, one entry per
		// user workload, in list order.
		systemCalculations.calculateHbeFactors(this,userWorkload);
	}

	@Override
	public double getFiberPortThroughput() {
		return VMAX3SystemConstants.FabricPortThroughput;
	}
	
	@Override
	protected void propagateBeChannelWorkloadsToPool(DataPool pool) {
		// The pool gets the external-disk mapper as well as the plain disk mappers, so external
		// disks linked through MapEDiskToBackEndChannel take part in workload propagation.
		pool.propagateBeChannelWorkloads(DataPoolDisks, DiskChannels, EDiskChannels);
	}
	
	@Override
	protected void calculatePoolChannelCounts(DataPool pool) {
		pool.calculateAndSetChannelCounts(DataPoolDisks, DiskChannels, EDiskChannels);
	}
	
	/**
	 * Keyed by external disk, and a lookup returns a set, so one external disk can be linked to
	 * several back-end channels.
	 */
	private final Mapper<ExternalDiskWithID<VMAXComponent>, BackEndChannel> EDiskChannels = new Mapper<>();
	
	public final void MapEDiskToBackEndChannel(ExternalDiskWithID<VMAXComponent> edisk, BackEndChannel dxChannel) {
		EDiskChannels.AddConnection(edisk, dxChannel);
	}

	@Override
	protected Set<BackEndChannel> getDiskChannelInfo(DiskWithID<VMAXComponent> diskInfo) {
		
		// should really be done by a visitor :-/
		//noinspection unchecked
		ExternalDiskWithID<VMAXComponent> eDiskInfo = (ExternalDiskWithID<VMAXComponent> ) ( diskInfo instanceof ExternalDiskWithID<?>? diskInfo:null );
		// DiskChannels is checked first, so an external disk found in both mappers gets its
		// DiskChannels entry. EDiskChannels is tried only when that lookup misses and the disk is
		// an ExternalDiskWithID. A null result means neither mapper knows the disk.
		if (DiskChannels.containsKey(diskInfo))
			return DiskChannels.get(diskInfo);
		if ((eDiskInfo!=null) && EDiskChannels.containsKey(eDiskInfo))
			return EDiskChannels.get(eDiskInfo);
		return null;
	}

}
