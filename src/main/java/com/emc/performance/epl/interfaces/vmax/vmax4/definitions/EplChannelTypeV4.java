/*
 * Maps channel types to integer codes and back through IEplChannelType, using declaration order as
 * the code.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;

////////////////////////////////////////////////////////////////////////////////////
//! \brief Enum EplChannelTypeV4
//!
//! Possible channel direct keys
//!
////////////////////////////////////////////////////////////////////////////////////
public enum EplChannelTypeV4 implements IEplChannelType
{
    OR,
    DISK,
    REMOTE_FABRIC,
    DAE,
    FICON,
    ZHYPERLINK,
    NONE;

    public int getValue() { return this.ordinal(); }

    /**
     * Indexes values() directly: 0 gives OR, 6 gives NONE, and anything outside 0..6 throws.
     */
    public static EplChannelTypeV4 forValue(int value) { return values()[value]; }
}
