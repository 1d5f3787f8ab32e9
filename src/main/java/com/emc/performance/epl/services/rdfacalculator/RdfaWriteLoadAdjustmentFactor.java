/*
 * Write-load scaling: none, 1.5x or 2x; stretches timestamps and series.
 */
package com.emc.performance.epl.services.rdfacalculator;

public enum RdfaWriteLoadAdjustmentFactor {
    None,
    OnePointFiveX,
    TwoX
}
