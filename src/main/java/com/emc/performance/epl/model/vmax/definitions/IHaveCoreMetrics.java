package com.emc.performance.epl.model.vmax.definitions;

/**
 * Implementers report through a boxed Boolean whether they are a core metric; callers that unbox
 * it must allow for null.
 */
public interface IHaveCoreMetrics
{
    Boolean isCoreMetric();
}
