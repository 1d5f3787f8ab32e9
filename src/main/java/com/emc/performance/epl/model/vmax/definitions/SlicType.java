package com.emc.performance.epl.model.vmax.definitions;

/**
 * SLIC types numbered by declaration position, with a per-type port count.
 */
public enum SlicType
{
    Fibre,
    iSCSI,
    FICON,
    FCoE,
    Guest,
    unknown;

    public int getValue() { return this.ordinal(); }
    public static SlicType forValue(int value) { return values()[value];}

    /**
     * Gives the same counts as SlicTypeExtensions.PortCount: Fibre and FCoE 4, iSCSI, FICON and
     * Guest 2, and unknown 0.
     */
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
