/*
 * Predefined selections of utilization counter types, ready to pass as the selected-type set when
 * building Utilization objects.
 */
package com.emc.performance.epl.model.vmax.utilization;

import com.emc.performance.epl.model.vmax.definitions.InternalCounters;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Common sets of utilization types used when building utilization outputs
 */
public class CommonUtilizationSets {
    /**
     * These sets are public, static, non-final HashSets shared by every caller. Adding or removing
     * an element changes the selection everywhere, so copy a set before modifying it.
     */
    public static HashSet<InternalCounters.Utilizations> Regular = new HashSet<>(Collections.singletonList(InternalCounters.Utilizations.Utilization));
    public static HashSet<InternalCounters.Utilizations> RegularBusy = new HashSet<>(Arrays.asList(InternalCounters.Utilizations.Utilization, InternalCounters.Utilizations.Busy));
    public static HashSet<InternalCounters.Utilizations> RegularQD = new HashSet<>(Arrays.asList(InternalCounters.Utilizations.Utilization, InternalCounters.Utilizations.QueueDepth));
    public static HashSet<InternalCounters.Utilizations> RegularBusyQD = new HashSet<>(Arrays.asList(InternalCounters.Utilizations.Utilization, InternalCounters.Utilizations.Busy, InternalCounters.Utilizations.QueueDepth));
}
