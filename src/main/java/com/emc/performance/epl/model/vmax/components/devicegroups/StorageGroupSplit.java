/*
 * Partitions a system's thin devices into splits whose devices share the same storage-group
 * membership, front-end channels, RDF groups with mode and type, and mainframe and HBE flags. The
 * public splitStorageGroups maps channels to devices, then builds splits in three stages: one per
 * storage group, then by exact membership set, then by the channel and RDF key. Next it sums each
 * split's device workloads with collectWorkload and drops splits whose throughput is near zero.
 */
package com.emc.performance.epl.model.vmax.components.devicegroups;

import com.emc.performance.epl.core.Mapper;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.ThinDeviceData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfMode;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFGroupWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDeviceWorkloadV3;
import com.emc.performance.epl.services.WorkloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageGroupSplit {

	private String name;
	private Set<String> devices;
	private Set<String> storageGroups;
	private Set<String> channels;
	private boolean isRdf;
	private EplRdfType rdfType;
	private EplRdfMode rdfMode;
	private boolean isMainframe;
	private boolean isHbeEnabled = false;
	private List<String> rdfGroups;

	/**
	 * Creates a split whose storage-group set holds only the split's own name.
	 */
	public StorageGroupSplit(String name, Set<String> devices, Set<String> channels) {
		this.name = name;
		this.devices = devices;
		this.channels = channels;
		storageGroups = new HashSet<String>() {{
			add(name);
		}};
	}

	/**
	 * Copies the storage-group set, but keeps the devices set as passed. Devices are later added
	 * to it in place, so callers pass fresh sets.
	 */
	public StorageGroupSplit(String name, Set<String> storageGroups, Set<String> devices, Set<String> channels) {
		this.name = name;
		this.devices = devices;
		this.channels = channels;
		this.storageGroups = new HashSet<>(storageGroups);
	}

	public String getName() {
		return name;
	}
	public Set<String> getStorageGroups() { return storageGroups; }
	public Set<String> getDevices() {
		return devices;
	}
	public Set<String> getChannels() {
		return channels;
	}

	public EplRdfType getRdfType() { return rdfType; }
	public void setRdfType(EplRdfType rdfType) { this.rdfType = rdfType; }

	public EplRdfMode getRdfMode() { return rdfMode; }
	public void setRdfMode(EplRdfMode rdfMode) { this.rdfMode = rdfMode; }

	public boolean isRdf() {
		return isRdf;
	}
	public void setRdf(boolean rdf) {
		isRdf = rdf;
	}
	public void setMainframe(boolean mainframe) { isMainframe = mainframe; }
	public boolean getMainframe() { return isMainframe; }
	public void setHbeEnabled(boolean value) { isHbeEnabled = value; }
	public boolean getHbeEnabled() { return isHbeEnabled; }
	public void setRdfGroups(List<String> rdfGroup) { rdfGroups = rdfGroup;}
	public List<String> getRdfGroups() { return rdfGroups; }

	/**
	 * These are filled by collectWorkload and stay null when no listed device has a default
	 * workload.
	 */
	private ThinDeviceWorkloadV3 workload = null;
	RDFGroupWorkloadV3 rdfGroupWorkload = null;
	HashMap<Enum<?>, QuantitySizeSeriesOT> quantitySizeSeriesByIoType = null;

	public ThinDeviceWorkloadV3 getWorkload() {
		return workload;
	}

	public HashMap<Enum<?>, QuantitySizeSeriesOT> getQuantitySizeSeriesByIoType() {
		return quantitySizeSeriesByIoType;
	}

	public RDFGroupWorkloadV3 getRdfGroupWorkload() {
		return rdfGroupWorkload;
	}


	/**
	 * Applies SetMinValue(minValue) to every DoubleSeriesOT counter of the workload
	 */
	public void SetMinValue(DWorkload workload, double minValue) {
		// Only values that really are DoubleSeriesOT get clamped.
		for (Object counterName : workload.FuzzyGetKeys(DoubleSeriesOT.class)) {
			Object val = workload.get(counterName);
			if (!(val instanceof DoubleSeriesOT)) {
				continue;
			}
			((DoubleSeriesOT) val).SetMinValue(minValue);
		}
	}


	/**
	 * For each listed device that exists in the system and has a default workload: the first one
	 * is cloned as the base, clamped to at least 0 and given an RDF counter set; later devices are
	 * added with weights. Each device's RDF groups are also propagated and summed into
	 * rdfGroupWorkload. Only quantitySizeSeriesByIoType is cleared here, so workload and
	 * rdfGroupWorkload keep adding up across repeated calls.
	 */
	public void collectWorkload(VMAXSystem vmax3) {
		quantitySizeSeriesByIoType = new HashMap<>();
		for (String devName : getDevices()) {
			if (!vmax3.ThinDevices.containsKey(devName)) {
				continue;
			}
			ThinDevice tdev = vmax3.ThinDevices.get(devName);
			ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) tdev.getDefaultWorkload();
			if (tdevWorkload == null) {
				continue;
			}
			if (workload == null) {
				// Cloning keeps the device's own workload untouched by the clamping and by the
				// later additions.
				workload = tdevWorkload.Clone();
				// Only the first device's counters are clamped; devices added afterwards go in as
				// they are.
				SetMinValue(workload, 0.0);
				workload.addSetOfCounters(() -> {
					return SeriesOTFactories.getQuantitySizeOTFactory().Create();
				}, CounterNames.Vmax.RDF.class, QuantitySizeSeriesOT.class);
			} else {
				workload.AddWithWeights(tdevWorkload);
			}
			WorkloadHelper.collectQuantitySizeSeriesByIoType(tdevWorkload, quantitySizeSeriesByIoType);
			if (tdev.getRDFInfo() != null) {
				for (String rdfGroup : tdev.getRDFInfo().keySet()) {
					RDFGroupWorkloadV3 rdfGroupWorkloadV3 = RdfGroup.propagateDeviceWorkloadToGroupAndFeChannels(tdev, rdfGroup, null,null);
					if (rdfGroupWorkload == null) {
						rdfGroupWorkload = rdfGroupWorkloadV3.Clone();
					} else {
						rdfGroupWorkload.Add(rdfGroupWorkloadV3);
					}
				}
			}
		}
	}

	public static List<StorageGroupSplit> splitStorageGroups(IDetailedConfiguration iConfig, VMAXSystem vmaxSystem) {
		Mapper<String, String> thinDevicesInFeChannel = getThinDevicesInFeChannel(vmaxSystem);
		Set<String> unboundThinDevices = vmaxSystem.getUnboundThinDevices();
		List<StorageGroupSplit> splits0 = splitStorageGroups(iConfig, thinDevicesInFeChannel, unboundThinDevices);
		List<StorageGroupSplit> splits =  new ArrayList<>();
		for (StorageGroupSplit split : splits0) {
			split.collectWorkload(vmaxSystem);
			// && binds tighter than ||, so a split is kept when either its device or its RDF
			// throughput peaks at or above 1e-06. Example: device peak 0 and RDF peak 5 keeps the
			// split.
			if (split.workload != null && !(getThroughput(split.workload).GetMaxValue() < 1e-06)
					|| split.rdfGroupWorkload != null && !(split.rdfGroupWorkload.GetThroughput().GetMaxValue() < 1e-06)) {
				// Some configuration return StorageGroup with 0 devices in them
				splits.add(split);
			}
		}
		// The split kept here is whichever comes first in splits0, whose order comes from HashMap
		// iteration in the earlier stages.
		if (splits.size() == 0 && splits0.size() > 0) {
			// In order to not generate empty configuration keep at least one StorageGroup
			// even if it is empty.
			splits.add(splits0.get(0));
		}

		return splits;
	}

	/**
	 * Sums the throughput of every QuantitySizeSeriesOT counter in the workload. It returns null
	 * when there are none. The first series is used as the sum and the others are added into it.
	 */
	public static DoubleSeriesOT getThroughput(ThinDeviceWorkloadV3 workload) {
		DoubleSeriesOT res = null;
		Map<Object, QuantitySizeSeriesOT> counters = workload.extractQuantitySizeSeriesOts();
		for (Map.Entry<Object, QuantitySizeSeriesOT> p : counters.entrySet()) {
			DoubleSeriesOT delta = p.getValue().getThroughput();
			if (res == null) {
				res = delta;
			} else {
				res.Add(delta);
			}
		}
		return res;
	}

	/**
	 * Maps each front-end channel name to the names of its thin devices, skipping channels with no
	 * device set.
	 */
	private static Mapper<String, String> getThinDevicesInFeChannel(VMAXSystem vmaxSystem) {
		Mapper<String, String> res = new Mapper<String, String>();
		for (AbstractChannel<VMAXComponent> chan : vmaxSystem.getFeChannels()) {
			Set<ThinDevice> thinDevices = vmaxSystem.GetPortThinDevices(chan);
			if (thinDevices == null) {
				continue;
			}
			for (ThinDevice tdev : thinDevices) {
				res.AddConnection(chan.getName(), tdev.GetName());
			}
		}
		return res;
	}

	private static List<StorageGroupSplit> splitStorageGroups(IDetailedConfiguration iConfig,
													  Mapper<String, String> thinDevicesInFeChannel,
													  Set<String> unboundThinDevices) {
		// Order matters: each stage re-splits the previous stage's splits, so later keys refine
		// earlier ones.
		List<StorageGroupSplit> splits = getStorageGroupsAsSplits(iConfig, unboundThinDevices);
		splits = splitIntersectingStorageGroups(iConfig.getThinDevices(), splits);
		splits =  splitStorageGroupsAccordingToMappingAndRdf(iConfig.getThinDevices(), thinDevicesInFeChannel, iConfig.getRdfGroupDevices(), splits);
		return splits;
	}

	/**
	 * Builds one split per storage group, keeping only devices that appear in the configuration's
	 * thin devices. Empty groups still yield splits with no devices. Unbound devices get an extra
	 * split named "unbound".
	 */
	private static List<StorageGroupSplit> getStorageGroupsAsSplits(IDetailedConfiguration iConfig, Set<String> unboundThinDevices) {
		List<StorageGroupSplit> splits = new ArrayList<>();
		Set<String> allDevices = new HashSet<>();
		for (ThinDeviceData tdev : iConfig.getThinDevices()) {
			allDevices.add(tdev.getName());
		}
		for (Map.Entry<String, List<String>> entry : iConfig.getStorageGroupDevices().entrySet()) {
			String sgName = entry.getKey();
			List<String> devices = entry.getValue();
			Set<String> clearedDevices = new HashSet<>(devices);
			clearedDevices.retainAll(allDevices);
			StorageGroupSplit split = new StorageGroupSplit(sgName, clearedDevices, null);
			splits.add(split);
		}
		if (unboundThinDevices != null && unboundThinDevices.size() > 0) {
			StorageGroupSplit split = new StorageGroupSplit("unbound",new HashSet(), unboundThinDevices, null);
			splits.add(split);
		}
		return splits;
	}

	/**
	 * Regroups devices by their exact set of storage groups. Example: dev1 in SG_B and SG_A and
	 * dev2 only in SG_A give splits "intersect_SG_A_SG_B" {dev1} and "SG_A" {dev2}. Configured
	 * devices found in no split go to "unbound" with an empty group set.
	 */
	private static List<StorageGroupSplit> splitIntersectingStorageGroups(List<ThinDeviceData> thinDevices, List<StorageGroupSplit> splits0) {
		Set<String> bound = new HashSet<>();
		Map<String, Set<String>> sgByDev = new HashMap<>();
		for (StorageGroupSplit split : splits0) {
			String sg = split.getName();
			for (String dev : split.getDevices()) {
				bound.add(dev);
				if (sgByDev.containsKey(dev)) {
					sgByDev.get(dev).add(sg);
				} else {
					Set<String> sgs = new HashSet<>();
					sgs.add(sg);
					sgByDev.put(dev, sgs);
				}
			}
		}
		if (thinDevices != null) {
			for (ThinDeviceData tdev : thinDevices) {
				if (!bound.contains(tdev.getName())) {
					sgByDev.put(tdev.getName(), new HashSet<>());
				}
			}
		}
		Map<String, StorageGroupSplit> newSplits = new HashMap<>();
		for (Map.Entry<String, Set<String>> entry : sgByDev.entrySet()) {
			String dev = entry.getKey();
			Set<String> sgSet = entry.getValue();
			List<String> sgList = new ArrayList<>(entry.getValue());
			String sg;
			if (sgList.size() > 1) {
				sgList.sort(String::compareTo);
				sg = "intersect_" + String.join("_", sgList);
			} else if (sgList.size() == 1) {
				sg = sgList.get(0);
			} else {
				sg = "unbound";
			}
			if (!newSplits.containsKey(sg)) {
				// The first device seen for a name supplies the split's storage-group set.
				newSplits.put(sg, new StorageGroupSplit(sg, sgSet, new HashSet(), null));
			}
			newSplits.get(sg).getDevices().add(dev);
		}
		return new ArrayList<>(newSplits.values());
	}

	/**
	 * Builds a key from the sorted channel names joined without a separator, then "_RDF" or
	 * "____", then each RDF group with its type and mode. Example: ports {FA-2, FA-1} and no RDF
	 * give "FA-1FA-2____". A null or empty port set gives "empty" whatever the RDF state.
	 */
	private static String setToString(Set<String> set, ThinDeviceData dev) {
		if (set == null || set.size() == 0) {
			return "empty";
		}
		List<String> lst = new ArrayList<>(set);
		lst.sort(String::compareTo);
		String res = String.join("", lst);
		res += "_";
		res += (dev.getIsRdf() ? "RDF" : "___");
		if (dev.getIsRdf()) {
			for (String rdfGroup : dev.getRdfGroups()) {
				res += rdfGroup + "_";
				res += dev.getRdfType(rdfGroup) + "_";
				res += dev.getRdfMode(rdfGroup);
			}
		}
		return res;
	}



	/**
	 * Groups one split's devices by a key made from channels, mainframe, HBE and RDF groups. Each
	 * new key gets a split named parent + "__" + its number, e.g. "SG_A__1", with the parent's
	 * storage groups and the first device's ports.
	 */
	private static List<StorageGroupSplit> splitDevicesByMappingAndRdfAndHbe(StorageGroupSplit split0,
																			 Map<String, Set<String>> thinDeviceChannels,
																			 Map<String, List<String>> rdfGroupsByDevice,
																			 Map<String, ThinDeviceData> devDict) {
		Map<String, StorageGroupSplit> res = new HashMap<>();
		for (String devName : split0.getDevices()) {
			ThinDeviceData dev = devDict.get(devName);
			Set<String> ports = thinDeviceChannels.getOrDefault(devName, new HashSet<>());
			String key = setToString(ports, dev);
			if (dev.getIsMainframe()) {
				key += "_MF";
			}
			if (dev.getHbeEnabled()) {
				key += "_HBE";
			}
			List<String> rdfGroups = null;
			if (dev.getIsRdf()) {
				key += "_rdf_";
				// RDF groups here come from the configuration's group-to-device map, while
				// setToString uses the device's own group list.
				rdfGroups = rdfGroupsByDevice.getOrDefault(dev.getName(), null);
				if (rdfGroups != null) {
					for (String rdfGroup : rdfGroups) {
						key += dev.getRdfMode(rdfGroup) + "_" + dev.getRdfType(rdfGroup);
						key += "_" + rdfGroup;
					}
				}
			}

			// Either add device to existing StorageGroupSplit or create a new one
			StorageGroupSplit split = res.getOrDefault(key, null);
			if (split == null) {
				split = new StorageGroupSplit(split0.getName() + "__" + (res.size() + 1),
						split0.getStorageGroups(),
						new HashSet(),
						ports);
				split.setMainframe(dev.getIsMainframe());
				split.setHbeEnabled(dev.getHbeEnabled());
				split.setRdf(dev.getIsRdf());

				if (dev.getIsRdf()) {
					if (rdfGroups == null) {
						rdfGroups = new ArrayList<>();
					}
					// Only the last group's mode and type remain on the split; with no groups they
					// stay null.
					for (String rdfGroup : rdfGroups) {
						split.setRdfMode(dev.getRdfMode(rdfGroup));
						split.setRdfType(dev.getRdfType(rdfGroup));
					}

					split.setRdfGroups(rdfGroups);
				}
				res.put(key, split);
			}
			split.getDevices().add(devName);
		}
		return new ArrayList<>(res.values());
	}

	/**
	 * Indexes devices by name, turns the group-to-devices map into device-to-groups, and reverses
	 * the channel mapper into device-to-channels before re-splitting each split.
	 */
	private static List<StorageGroupSplit> splitStorageGroupsAccordingToMappingAndRdf(List<ThinDeviceData> thinDevices,
																			 Mapper<String, String> thinDevicesInFeChannel,
																			 Map<String, List<String>> rdfGroupDevices,
																			 List<StorageGroupSplit> splits0) {
		Map<String, ThinDeviceData> devDict = new HashMap<>();
		for (ThinDeviceData dev : thinDevices) {
			devDict.put(dev.getName(), dev);
		}
		Map<String, List<String>> rdfGroupsByDevice = new HashMap<>();
		// Example: {RG1:[d1,d2], RG2:[d1]} gives d1:[RG1,RG2] and d2:[RG1]. A group's order in a
		// list follows map iteration, and null device lists are skipped.
		for (Map.Entry<String, List<String>> e : rdfGroupDevices.entrySet()) {
			String rdfGroup = e.getKey();
			List<String> lst = e.getValue();
			if (lst == null) {
				continue;
			}
			for(String dev : lst) {
				if (!rdfGroupsByDevice.containsKey(dev)) {
					rdfGroupsByDevice.put(dev, new ArrayList<>());
				}
				rdfGroupsByDevice.get(dev).add(rdfGroup);
			}
		}
		Map<String, Set<String>> thinDeviceChannels = thinDevicesInFeChannel.getReverseMapper();
		List<StorageGroupSplit> newSplits = new ArrayList<>();
		for (StorageGroupSplit split : splits0) {
			List<StorageGroupSplit> subSplits = splitDevicesByMappingAndRdfAndHbe(split, thinDeviceChannels, rdfGroupsByDevice, devDict);
			newSplits.addAll(subSplits);
		}
		return newSplits;
	}

}
