/*
 * Per-model facts for RealSLIC: which SLIC type a model is and how many ports it has.
 */
package com.emc.performance.epl.model.vmax.definitions;

public final class RealSlicExtensions
{
	/**
	 * Two models map to each of Fibre and iSCSI, and Snowstorm alone maps to FICON. A null
	 * argument throws NullPointerException at the switch.
	 */
	public static SlicType MySlicType(RealSLIC realSlic)
	{
        switch (realSlic)
        {
            case Glacier:
            case Rainfall:
                return SlicType.Fibre;
            case Snowstorm:
                return SlicType.FICON;
            case Heatwave:
            case Thunderbolt:
                return SlicType.iSCSI;
            default:
                return SlicType.unknown;
        }
	}

    /**
     * Glacier and Rainfall give 4 ports, and the other three give 2.
     */
    public static int PortCount(RealSLIC realSlic)
    {
        switch (realSlic)
        {
            case Glacier:
            case Rainfall:
                return 4;
            case Snowstorm:
            case Heatwave:
            case Thunderbolt:
                return 2;
            default:
                return 0;
        }
    }
}
