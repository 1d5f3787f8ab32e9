/*
 * Lists channel types as an enum whose integer value is its ordinal. forValue maps back by
 * indexing values(), so inserting or reordering constants changes the meaning of every stored
 * number.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;

public enum EplChannelTypeV3 implements IEplChannelType {
    FIBRECHANNEL,
    FN,
    SCSI,
    DISK,
    RDF_FIBER,
    FICON,
    RDF_GIGE,
    EXTERNAL_DISK,
    IM,
    EDS,
    FCOE,
    NONE
    ;
    public int getValue()
    {
        return this.ordinal();
    }
    public static EplChannelTypeV3 forValue(int value)
    {
        return values()[value];
    }
}
