package com.emc.performance.epl.interfaces.system.metrics.metricparams;

/**
 * An interface to be applied for metric definitions that refer to a particular item and can be identified by a unique id, such as board index
 *
 */
public interface IHaveId {
    /**
     * Board metrics return their board index; metrics never given an id return 0.
     */
    public int getId();
}
