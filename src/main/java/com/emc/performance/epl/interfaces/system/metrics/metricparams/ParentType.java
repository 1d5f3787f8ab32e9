package com.emc.performance.epl.interfaces.system.metrics.metricparams;

/**
 * The various types of parent components in the VMAX system
 *
 */
public enum ParentType {
    /**
     * noParent marks the System and Board parameters; system and board mark metrics built from
     * them.
     */
    noParent,
    system,
    board
}
