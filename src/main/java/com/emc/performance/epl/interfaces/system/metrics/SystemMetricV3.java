/*
 * Enumerates the utilization metrics shared by array level and board level, and gives each an
 * integer code equal to its position in the declaration, which getValue returns and forValue
 * reverses. toBoardMetric translates a system metric to the BoardMetricV3 constant used at board
 * level, in most cases by identical name.
 */
package com.emc.performance.epl.interfaces.system.metrics;

/**
 * All available common metrics on array level and board level
 * 
 * 
 */
public enum SystemMetricV3 implements ISystemMetric {
	// util 0
	FE_UTILIZATION,
	// util 1
	DN_UTILIZATION,
	// util 2
	EF_UTILIZATION,
	// util 3
	EF_PORT_UTILIZATION,
	// util 4
	BOARD_UTILIZATION,
	// util 5
	DISK_UTILIZATION,

	/**
	 * MAX_GROWTH_FACTOR has no board counterpart, so toBoardMetric sends it to the default branch.
	 */
	MAX_GROWTH_FACTOR,
	FA_UTILIZATION, FN_UTILIZATION, SE_UTILIZATION, RF_UTILIZATION, RE_UTILIZATION, DS_UTILIZATION, EDS_UTILIZATION, DX_UTILIZATION,

	FA_PORT_UTILIZATION, FE_PORT_UTILIZATION, FN_PORT_UTILIZATION, SE_PORT_UTILIZATION, FNOE_PORT_UTILIZATION, RF_PORT_UTILIZATION, RE_PORT_UTILIZATION, DS_PORT_UTILIZATION, DN_PORT_UTILIZATION, DX_PORT_UTILIZATION;

	public int getValue() {
		return ordinal();
	}

	/**
	 * Indexes values() by ordinal, so codes 0 to 5 give the constants marked util 0 to 5; for
	 * example, forValue(4) is BOARD_UTILIZATION. A value below 0 or at least 26 throws
	 * ArrayIndexOutOfBoundsException, and inserting or reordering constants shifts every later
	 * code.
	 */
	public static SystemMetricV3 forValue(int value) {
		return values()[value];
	}

	@Override
	public IBoardMetric toBoardMetric() {
		switch (this) {
		case FA_UTILIZATION:
			return BoardMetricV3.FA_UTILIZATION;
		case FE_UTILIZATION:
			return BoardMetricV3.FE_UTILIZATION;
		case FN_UTILIZATION:
			return BoardMetricV3.FN_UTILIZATION;
		case SE_UTILIZATION:
			return BoardMetricV3.SE_UTILIZATION;
		case RF_UTILIZATION:
			return BoardMetricV3.RF_UTILIZATION;
		case RE_UTILIZATION:
			return BoardMetricV3.RE_UTILIZATION;
		case DS_UTILIZATION:
			return BoardMetricV3.DS_UTILIZATION;
		case DN_UTILIZATION:
			return BoardMetricV3.DN_UTILIZATION;
		case EDS_UTILIZATION:
			return BoardMetricV3.EDS_UTILIZATION;
		case DX_UTILIZATION:
			return BoardMetricV3.DX_UTILIZATION;
		case EF_UTILIZATION:
			return BoardMetricV3.EF_UTILIZATION;
		case FA_PORT_UTILIZATION:
			return BoardMetricV3.FA_PORT_UTILIZATION;
		case FE_PORT_UTILIZATION:
			return BoardMetricV3.FE_PORT_UTILIZATION;
		case FN_PORT_UTILIZATION:
			return BoardMetricV3.FN_PORT_UTILIZATION;
		case FNOE_PORT_UTILIZATION:
			return BoardMetricV3.FNOE_PORT_UTILIZATION;
		case SE_PORT_UTILIZATION:
			return BoardMetricV3.SE_PORT_UTILIZATION;
		case RF_PORT_UTILIZATION:
			return BoardMetricV3.RF_PORT_UTILIZATION;
		case RE_PORT_UTILIZATION:
			return BoardMetricV3.RE_PORT_UTILIZATION;
		case DS_PORT_UTILIZATION:
			return BoardMetricV3.DS_PORT_UTILIZATION;
		case DN_PORT_UTILIZATION:
			return BoardMetricV3.DN_PORT_UTILIZATION;
		case DX_PORT_UTILIZATION:
			return BoardMetricV3.DX_PORT_UTILIZATION;
		case EF_PORT_UTILIZATION:
			return BoardMetricV3.EF_PORT_UTILIZATION;
		// The one mapping whose names differ: BOARD_UTILIZATION becomes BoardMetricV3.UTILIZATION.
		case BOARD_UTILIZATION:
			return BoardMetricV3.UTILIZATION;
		case DISK_UTILIZATION:
			return BoardMetricV3.DISK_UTILIZATION;
		// Among the current constants, only MAX_GROWTH_FACTOR reaches this branch.
		default:
			throw new IllegalArgumentException("Illegal system utilization metric:" + this);
		}
	}

}
