/*
 * Marker interface with no methods, for array model types.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public interface IEplArrayModel {
}
