package com.emc.performance.epl.model.vmax.definitions;

/**
 * Standalone port-count lookup for SlicType, returning the same numbers as SlicType.PortCount.
 */
public final class SlicTypeExtensions
{
    public static int PortCount(SlicType slicType)
    {
        switch (slicType)
        {
            case Fibre:
            case FCoE:
                return 4;
            case iSCSI:
            case FICON:
                return 2;
            case Guest:
                return 2;
            default:
                return 0;
        }
    }
}
