/*
 * Lets callers ask a parameter which ParameterType it is and which ParentType level it hangs
 * under.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

public interface IParameter {
    public ParameterType getParameterType();
    public ParentType getParent();
}
