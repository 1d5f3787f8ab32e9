/*
 * Maps emulation types to integer codes and back through IEplEmulationType, with each code equal
 * to the constant's declaration position.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;

////////////////////////////////////////////////////////////////////////////////////
//! \brief Enum EplEmulationTypeV4
//!
//! Possible emulation direct keys
//!
////////////////////////////////////////////////////////////////////////////////////
public enum EplEmulationTypeV4 implements IEplEmulationType
{
    OR,
    EM,
    DN,
    EF,
    ZHL,
    EFLink,
    None;

    public int getValue() { return this.ordinal(); }

    /**
     * Indexes values() directly, so 6 gives None and any value outside 0..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EplEmulationTypeV4 forValue(int value) { return values()[value]; }

}
