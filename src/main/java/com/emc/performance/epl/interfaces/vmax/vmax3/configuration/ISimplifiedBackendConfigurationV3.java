/*
 * Combines the simplified backend configuration with the array view, adding no methods.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedBackendConfiguration;

public interface ISimplifiedBackendConfigurationV3 extends ISimplifiedBackendConfiguration, IArrayV3 {
}
