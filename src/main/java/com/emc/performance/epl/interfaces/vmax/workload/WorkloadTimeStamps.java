/*
 * Holds a series of sample times, kept both as epoch seconds and as LocalDateTime in the JVM's
 * default zone, plus KPI data nested by category, instance name and metric. Each constructor takes
 * one time form and derives the other, so the two lists have the same length and order.
 * getData(int) builds a copy cut down to one position, and getWorkloadCounter hands out whole
 * stored arrays. The time-only constructors leave the Symmetrix id and data null, and the data
 * methods then throw NullPointerException.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WorkloadTimeStamps implements IComponentsWorkload {
	public WorkloadTimeStamps(ArrayList<Long> timestamps, String symmetrixId,
			HashMap<EplKpiCategory, KpiComponent> data) {
		// The list is stored by reference, so the caller still shares it with this object.
		this._timestamps = timestamps;
		// A timestamp of 0 becomes a null entry here, which getUnixTimeFromDateTimes could not
		// turn back into seconds.
		this._dateTimes = getDateTimesFromTimestamp(timestamps);
		this._symmetrixId = symmetrixId;
		this._data = data;
	}

	public WorkloadTimeStamps(LocalDateTime[] timestamps, String symmetrixId,
			HashMap<EplKpiCategory, KpiComponent> data) {
		this._dateTimes = new ArrayList<LocalDateTime>();

		Collections.addAll(_dateTimes, timestamps);

		// A null element in the given array makes this conversion throw NullPointerException.
		this._timestamps = getUnixTimeFromDateTimes(this._dateTimes);
		this._symmetrixId = symmetrixId;
		this._data = data;
	}

	public WorkloadTimeStamps(ArrayList<Long> timestamps) {
		this._timestamps = timestamps;
		this._dateTimes = getDateTimesFromTimestamp(timestamps);
	}

	public WorkloadTimeStamps(LocalDateTime[] timestamps) {
		this._dateTimes = new ArrayList<LocalDateTime>();

		Collections.addAll(_dateTimes, timestamps);

		this._timestamps = getUnixTimeFromDateTimes(this._dateTimes);
	}

	/**
	 * Filled by every constructor, and aligned by position with _timestamps.
	 */
	private final ArrayList<LocalDateTime> _dateTimes;

	public final ArrayList<LocalDateTime> getDateTimes() {
		return _dateTimes;
	}

	private final ArrayList<Long> _timestamps;

	public final ArrayList<Long> getUnixTimes() {
		return _timestamps;
	}

	private String _symmetrixId;

	public final String getSymmetrixId() {
		return _symmetrixId;
	}

	private HashMap<EplKpiCategory, KpiComponent> _data;

	public final HashMap<EplKpiCategory, KpiComponent> getData() {
		return _data;
	}

	/**
	 * Builds fresh KpiComponent and KpiInstance objects whose metric arrays each hold only the
	 * value at index; for example, {5,7,9} with index 2 gives {9} for that metric.
	 */
	public final Map<EplKpiCategory, KpiComponent> getData(int index) {
		HashMap<EplKpiCategory, KpiComponent> resData = new HashMap<EplKpiCategory, KpiComponent>();

		for (Map.Entry<EplKpiCategory, KpiComponent> kvp : this._data.entrySet()) {
			resData.put(kvp.getKey(), new KpiComponent(kvp.getKey()));
			// The source metric list object is shared with the copy, not duplicated, and this
			// getMetrics call may first fill it from an arbitrary instance.
			resData.get(kvp.getKey()).setMetrics(kvp.getValue().getMetrics());
			for (KpiInstance kpiInstance : kvp.getValue().getInstances().values()) {
				KpiInstance resInstance = resData.get(kvp.getKey()).addInstance(kpiInstance.getName(), kvp.getKey());

				// Walks the component's metric list, not the instance's own keys: a listed metric
				// the instance lacks is stored as null, and unlisted metrics are dropped.
				// getValues(index) is rebuilt for each metric.
				for (EplKpiMetric kpiMetric : kvp.getValue().getMetrics()) {
					resInstance.setValues(kpiMetric, kpiInstance.getValues(index).get(kpiMetric));
				}

			}
		}

		return resData;
	}

	public static LocalDateTime getDateTimeFromTimestamp(long timestamp) {
		// Zero is treated as "no time" and maps to null rather than to the epoch start.
		if (timestamp == 0) {
			return null;
		}

		// Uses the default zone, as does the reverse conversion.
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(timestamp), TimeZone.getDefault().toZoneId());
	}

	private static ArrayList<LocalDateTime> getDateTimesFromTimestamp(ArrayList<Long> timestamps) {
		ArrayList<LocalDateTime> res = new ArrayList<LocalDateTime>();

		for (long ts : timestamps) {
			res.add(getDateTimeFromTimestamp(ts));
		}

		return res;
	}

	private static ArrayList<Long> getUnixTimeFromDateTimes(ArrayList<LocalDateTime> timestamps) {
		ArrayList<Long> res = new ArrayList<Long>();
		for (LocalDateTime ts : timestamps) {
			// Uses the zone current at call time; during a daylight-saving overlap atZone takes
			// the earlier offset, and inside a gap it shifts the time forward, so a round trip is
			// not always exact.
			res.add(ts.atZone(TimeZone.getDefault().toZoneId()).toEpochSecond());
		}

		return res;
	}

	@Override
	public final ArrayList<EplKpiCategory> getCategories() {
		return new ArrayList<EplKpiCategory>(_data.keySet());
	}

	@Override
	public final ArrayList<EplKpiMetric> getMetrics(EplKpiCategory category) {
		ArrayList<EplKpiMetric> metrics = new ArrayList<EplKpiMetric>();
		// An absent category gives an empty list rather than null.
		if (_data.get(category) != null) {
			metrics.addAll(_data.get(category).getMetrics());
		}

		return metrics;
	}

	@Override
	public final HashMap<String, KpiInstance> getInstances(EplKpiCategory category) {
		HashMap<String, KpiInstance> instances = new HashMap<String, KpiInstance>();
		if (_data.containsKey(category)) {
			for (KpiInstance inst : _data.get(category).getInstances().values()) {
				// Map keys are fixed when an instance is added, but KpiInstance.setName can rename
				// it later, so two stored instances may report the same name; that case throws.
				if (instances.containsKey(inst.getName())) {
					throw new RuntimeException(category + " instance name duplicated: " + inst.getName());
				}
				instances.put(inst.getName(), inst);
			}
		}

		return instances;
	}

	/**
	 * Both getCounter overloads always throw; getWorkloadCounter is the working read path.
	 */
	@Override
	public final ArrayList<Double> getCounter(EplKpiCategory category, String InstanceName, EplKpiMetric metric) {
		throw new UnsupportedOperationException("Function GetCounter() is not implemented");
	}

	@Override
	public final ArrayList<Double> getCounter(EplKpiCategory category, KpiInstance Instance, EplKpiMetric metric) {
		throw new UnsupportedOperationException("Function GetCounter() is not implemented");
	}

	public final double[] getWorkloadCounter(EplKpiCategory category, String InstanceName, EplKpiMetric metric) {
		// Throws NullPointerException for an unknown category or instance. A missing metric, or one
		// stored as null, gives a new zero-filled array, one entry per time stamp, which is not stored.
		HashMap<String, KpiInstance> instances = _data.get(category).getInstances();
		HashMap<EplKpiMetric, double[]> values = instances.get(InstanceName).getValues();

		if (values.get(metric) != null) {
			return values.get(metric);
		}

		return new double[this._timestamps.size()];
	}

	/**
	 * Looks up the stored instance by Instance.getName(), so any object carrying that name reads
	 * the stored values. The null and zero-fill rules match the String overload.
	 */
	public final double[] getWorkloadCounter(EplKpiCategory category, KpiInstance Instance, EplKpiMetric metric) {
		HashMap<String, KpiInstance> instances = _data.get(category).getInstances();
		HashMap<EplKpiMetric, double[]> values = instances.get(Instance.getName()).getValues();

		// The stored array itself is returned, so writes by the caller change the held data.
		if (values.get(metric) != null) {
			return values.get(metric);
		}

		return new double[this._timestamps.size()];
	}

	@Override
	public final KpiInstance findInstance(Map<String, KpiInstance> instances, String instanceName) {
		if (instances.containsKey(instanceName)) {
			return instances.get(instanceName);
		}

		return null;
	}
}
