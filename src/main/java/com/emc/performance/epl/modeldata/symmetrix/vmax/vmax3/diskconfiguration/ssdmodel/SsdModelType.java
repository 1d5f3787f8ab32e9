/*
 * Names the SSD hardware models; SsdModelDict maps disk model strings to these values, and
 * SsdManager keys its performance data by them.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel;

public enum SsdModelType {
	STEC, SAMSUNG, HITACHI, 
	V3SAMSUNG200, V3SAMSUNG400,
	SUNSETCOVE800, SUNSETCOVE1600,
	V3SAMSUNG_P1633N09_EMC960,
	V3SAMSUNG_P1633N19_EMC1920,
	V3SAMSUNG_P1633N38_EMC3840,
	SAMSUNG_PA33N1T9_EMC1920_9W,
	SAMSUNG_PA33N1T9_EMC1920_9W_SMOOTHED,
	SAMSUNG_PA33N1T9_EMC1920_11W5,
	SAMSUNG_P033S02T_PM1733_25W,
	SAMSUNG_PB23N02T_PM1723b_25W,
	SAMSUNG_PA33N3T8_EMC3840_11W,
	SAMSUNG_PA33N3T8_EMC3840_11W_SMOOTHED,
	SAMSUNG_P033S04T_PM1733_25W,
	SAMSUNG_PB23N04T_PM1723b_25W,
	SAMSUNG_PA33N7T6_EMC7680,
	SAMSUNG_PA33N7T6_EMC7680_14,
	SAMSUNG_PA33N7T6_EMC7680_12W,
	SAMSUNG_PB23N08T0_PM1723b_25W,
	SAMSUNG_PA33N15T_EMC15T3,
	SAMSUNG_PA33N15T_EMC15T3_12W,
	SAMSUNG_PA33N15T_EMC15T3_14,
	SAMSUNG_PB23N16T_PM1723b_25W,
	SAMSUNG__1800_MZWLL1T6HEHP,
	HGST_Omaha_1800_HUSMR7616BDP301,
	HGST_Omaha_3500_HUSMR7632BDP301,
	HGST_Omaha_7000_HUSMR7664BDP301,
	INTEL_Cliffdale_1800_SSDPD2KS019T7,
	INTEL_Cliffdale_1800_SSDPD2KS019T7M,
	INTEL_Cliffdale_3500_SSDPD2KS038T7,
	INTEL_Cliffdale_3500_SSDPD2KS038T7M,
	HGST_Omaha_3500_HUSMR7638BDP3Y1,

	INTEL_Optane_349_SSDPD21K375GA,
	INTEL_Optane_698_SSDPD21K750GA,
	SAMSUNG_ZSSD_1T5_Z033S1T90,
	SAMSUNG_ZSSD_2T9_Z033S3T80,
	/**
	 * The lone semicolon ends the constant list before the methods.
	 */
	;
	
	/**
	 * @return the int value of this enum value
	 */
	public int getValue() {
		// The ordinal depends on declaration order, so inserting or reordering constants changes
		// the int of every later constant.
		return this.ordinal();
	}

	/**
	 * Convert int to enum.
	 * @param value Int value to convert to enum value.
	 * @return The corresponding enum value.
	 */
	public static SsdModelType forValue(int value) {
		// Example: 0 gives STEC; a negative value or one at least the constant count throws
		// ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
