/*
 * Combines the shared simplified backend configuration contract with the VMAX4 array accessors,
 * adding nothing else.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedBackendConfiguration;

public interface ISimplifiedBackendConfigurationV4  extends ISimplifiedBackendConfiguration, IArrayV4  {


}
