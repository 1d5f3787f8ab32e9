/*
 * Marker interface with no methods; EplEmulationTypeUtils returns EplEmulationTypeV3 constants as
 * this type.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public interface IEplEmulationType {
}
