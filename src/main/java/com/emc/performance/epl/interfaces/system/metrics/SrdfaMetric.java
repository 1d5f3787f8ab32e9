package com.emc.performance.epl.interfaces.system.metrics;

/**
 * All SRDF/A metrics
 * 
 */

public enum SrdfaMetric {

	/**
	 * Total Cache usage in MB
	 */
	TOTAL_CACHE_IN_MB,

	/**
	 * Cache usage in Mb
	 */
	CACHE_IN_MB,

	/**
	 * Transit Cache SRDFA Idle Size
	 */
	TRANSIT_IDLE_CACHE_SIZE,

	/**
	 * Paging Disk Space
	 */
	PAGING_DISK_SPACE,

	/**
	 * RPO in seconds
	 */
	RPO_IN_SECONDS,

	/**
	 * Cycle Size in MB
	 */
	CYCLE_SIZE_IN_MB,

	/**
	 * RPO in seconds as timestamps
	 */
	TIMESTAMPS;

	/**
	 * The integer code is the declaration position, so TOTAL_CACHE_IN_MB is 0 and TIMESTAMPS is 6.
	 * Reordering or inserting constants changes the codes.
	 */
	public int getValue() {
		return ordinal();
	}

	/**
	 * Valid codes are 0 to 6. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static SrdfaMetric forValue(int value) {
		return values()[value];
	}
}
