/*
 * Declares an options class with no fields or methods.
 */
package com.emc.performance.epl.model.vmax.utilization;

public class UtilizationOptions {
}
