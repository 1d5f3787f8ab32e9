/*
 * Untyped root of ISeriesOT that offers only Initialize with a length.
 */
package com.emc.performance.epl.core.datastructures;

public interface ISeriesOT_base {
	public void Initialize(int length);
}
