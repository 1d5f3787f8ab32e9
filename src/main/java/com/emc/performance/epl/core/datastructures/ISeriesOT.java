/*
 * Element-wise arithmetic over elements of type T. S is the implementing series type, so Add,
 * AddWithFactor and Clone work with that concrete type.
 */
package com.emc.performance.epl.core.datastructures;

public interface ISeriesOT<T, S> extends ISeriesOT_base {

	boolean AddScalar(T value);

	boolean Multiply(T multiplier);

	boolean Add(S operand);

	boolean AddWithFactor(S operand, double factor);
	
	boolean AddWithFactor(S operand, ISeriesOT factor);

	S Clone();
}
