/*
 * Generic one-argument function returning a result, usable as a lambda target.
 */
package com.emc.performance.epl.services.reliability.tangible;

@FunctionalInterface
public interface Func <T, TResult> {

    TResult invoke(T input);

}
