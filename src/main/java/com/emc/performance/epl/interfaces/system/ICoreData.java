/*
 * Marker with no members; extending Serializable lets implementations be serialized.
 */
package com.emc.performance.epl.interfaces.system;

import java.io.Serializable;

public interface ICoreData extends Serializable {
}
