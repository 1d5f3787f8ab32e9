package com.emc.performance.epl.services.importworkload;

/**
 * Trace formats a parser can be asked for; GeorgeParser accepts only RMF_CMF.
 */
public enum EplTraceType {
	HDS,
	BCSD,
	/** Models an RMF CMF trace file */
	RMF_CMF
}
