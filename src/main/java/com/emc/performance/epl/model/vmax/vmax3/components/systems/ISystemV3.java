/*
 * Declares the front-end and RDF channel-set accessors that both DetailedSystemV3 and
 * SimplifiedSystemV3 implement.
 */
package com.emc.performance.epl.model.vmax.vmax3.components.systems;

import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;

public interface ISystemV3 {
	SetOfChannels	getFeChannels  	();
	SetOfChannels	getRdfChannels  	();
	
	void setFeChannels(SetOfChannels feChannels);
	void setRdfChannels(SetOfChannels rdfChannels);

}
