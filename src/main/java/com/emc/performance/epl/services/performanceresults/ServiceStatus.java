/*
 * Status values: fatal error, invalid parameters, timeout, or OK.
 */
package com.emc.performance.epl.services.performanceresults;

public enum ServiceStatus {
    FATAL_ERROR, INVALID_PARAMETERS, TIMEOUT, OK
}
