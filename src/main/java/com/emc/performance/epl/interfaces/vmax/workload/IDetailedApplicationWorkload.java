/*
 * Extends the application workload contract with string-keyed channel weights and factors, two Eds
 * write values, RDF kbytes sent per director, and storage group and device name sets.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import java.util.Map;
import java.util.Set;

public interface IDetailedApplicationWorkload extends IApplicationWorkload{
	
	Map<String, Double> getFeChannelIosWeights();
	
	Map<String, IBeChannelFactors> getBeChannelFactors();
	
	Double getEdsRedirectOnWrite();
	
	Double getEdsCopyOnWrite();
	
	Map<String, Double> getRdfDirectorKbytesSent();
	
	Set<String> getStorageGroups();
	
	Set<String> getDevices();
}
