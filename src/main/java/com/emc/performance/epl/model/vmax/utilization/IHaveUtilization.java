package com.emc.performance.epl.model.vmax.utilization;

/**
 * Interface which defines which object holds the utilization calculation result
 */
public interface IHaveUtilization {
    /**
     * Returns the Utilization last stored for this object through setMyUtilization.
     */
    public Utilization getMyUtilization();
    public void setMyUtilization(Utilization utilization);
}
