/*
 * Lists the port throughput and IOPS metrics available at array level and board port level, and
 * turns each one into its board-level counterpart through toBoardMetric from ISystemMetric. The
 * mapping goes by matching name into PrivateBoardPortMetric, so a constant added here needs both a
 * constant of the same name there and a case in the switch below.
 */
package com.emc.performance.epl.interfaces.system.metrics;

/**
 * All available port metrics on array level and board port level
 * 
 * 
 */
public enum PrivateSystemPortMetric implements ISystemMetric {
	/**
	 * OR port throughput
	 */
	OR_PORT_THROUGHPUT, FA_PORT_THROUGHPUT, FE_PORT_THROUGHPUT, FN_PORT_THROUGHPUT, FNOE_PORT_THROUGHPUT,

	/**
	 * SE port throughput
	 */
	SE_PORT_THROUGHPUT, RF_PORT_THROUGHPUT, RE_PORT_THROUGHPUT, DS_PORT_THROUGHPUT, DN_PORT_THROUGHPUT, DX_PORT_THROUGHPUT, EF_PORT_THROUGHPUT,

	/**
	 * OR port IOPS
	 */
	OR_PORT_IOPS, FA_PORT_IOPS, FE_PORT_IOPS, FN_PORT_IOPS, FNOE_PORT_IOPS,

	/**
	 * SE port IOPS
	 */
	SE_PORT_IOPS, RF_PORT_IOPS, RE_PORT_IOPS, DS_PORT_IOPS, DN_PORT_IOPS, DX_PORT_IOPS, EF_PORT_IOPS;

	@Override
	public IBoardMetric toBoardMetric() {
		// Each case returns the PrivateBoardPortMetric constant with the same name; for example,
		// FA_PORT_IOPS maps to PrivateBoardPortMetric.FA_PORT_IOPS. The order of the cases has no
		// effect, as FNOE_PORT_IOPS listed before FN_PORT_IOPS shows.
		switch (this) {
		case OR_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.OR_PORT_THROUGHPUT;
		case FA_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.FA_PORT_THROUGHPUT;
		case FE_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.FE_PORT_THROUGHPUT;
		case FN_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.FN_PORT_THROUGHPUT;
		case FNOE_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.FNOE_PORT_THROUGHPUT;
		case SE_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.SE_PORT_THROUGHPUT;
		case RF_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.RF_PORT_THROUGHPUT;
		case RE_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.RE_PORT_THROUGHPUT;
		case DS_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.DS_PORT_THROUGHPUT;
		case DN_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.DN_PORT_THROUGHPUT;
		case DX_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.DX_PORT_THROUGHPUT;
		case EF_PORT_THROUGHPUT:
			return PrivateBoardPortMetric.EF_PORT_THROUGHPUT;
		case OR_PORT_IOPS:
			return PrivateBoardPortMetric.OR_PORT_IOPS;
		case FA_PORT_IOPS:
			return PrivateBoardPortMetric.FA_PORT_IOPS;
		case FE_PORT_IOPS:
			return PrivateBoardPortMetric.FE_PORT_IOPS;
		case FNOE_PORT_IOPS:
			return PrivateBoardPortMetric.FNOE_PORT_IOPS;
		case FN_PORT_IOPS:
			return PrivateBoardPortMetric.FN_PORT_IOPS;

		case SE_PORT_IOPS:
			return PrivateBoardPortMetric.SE_PORT_IOPS;
		case RF_PORT_IOPS:
			return PrivateBoardPortMetric.RF_PORT_IOPS;
		case RE_PORT_IOPS:
			return PrivateBoardPortMetric.RE_PORT_IOPS;
		case DS_PORT_IOPS:
			return PrivateBoardPortMetric.DS_PORT_IOPS;
		case DN_PORT_IOPS:
			return PrivateBoardPortMetric.DN_PORT_IOPS;
		case DX_PORT_IOPS:
			return PrivateBoardPortMetric.DX_PORT_IOPS;
		case EF_PORT_IOPS:
			return PrivateBoardPortMetric.EF_PORT_IOPS;
		// Each of the 24 constants has its own case, so this branch is reached only by a constant
		// added to the enum without a matching case, and it fails when called rather than when
		// compiled.
		default:
			throw new IllegalArgumentException("Illegal system utilization metric:" + this);
		}
	}

}
