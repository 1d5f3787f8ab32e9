/*
 * Marker interface with no methods; RdfGroupChannelDataV3 returns EplChannelTypeV3 values through
 * it.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public interface IEplChannelType {
}
