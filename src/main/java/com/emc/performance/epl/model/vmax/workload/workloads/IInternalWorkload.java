/*
 * Clone, add, scale and clear operations that internal workload types implement so callers can
 * combine them through one interface type.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

public interface IInternalWorkload 
{
    public IInternalWorkload InternalWorkloadClone();
    public void AddInternalWorkload(IInternalWorkload other);
    public void MultiplyInternalWorkload(double multiplier);
    public void ClearInternalWorkload();
}
