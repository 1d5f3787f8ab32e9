/*
 * Gives the asynchronous RDF groups, each held as an RdfaGroupData.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import java.util.List;

public interface ISrdfaConfiguration {
	
	List<RdfaGroupData> getRdfaGroups();
	
}
