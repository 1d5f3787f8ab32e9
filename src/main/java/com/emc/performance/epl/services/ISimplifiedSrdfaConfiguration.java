/*
 * Joins ISimplifiedConfigurationV3 and ISrdfaConfiguration into one interface type without adding
 * members.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.ISrdfaConfiguration;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;

public interface ISimplifiedSrdfaConfiguration extends ISimplifiedConfigurationV3, ISrdfaConfiguration {
}
