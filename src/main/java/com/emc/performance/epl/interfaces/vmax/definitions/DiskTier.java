/*
 * Lists the three disk tiers, Flash, Spin and Scm, with no added behaviour.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum DiskTier {

    Flash,
    Spin,
    Scm
}
