/*
 * Immutable record of one device's membership in one RDF group, holding the group name with its
 * replication type and mode; ThinDeviceData builds one per group and reads it back by name.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfMode;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;

public class RdfDeviceData {
	private final EplRdfMode rdfMode;
	private final EplRdfType rdfType;
	private final String rdfGroup;

	public RdfDeviceData(String rdfGroup, EplRdfType rdfType, EplRdfMode rdfMode){
		this.rdfGroup = rdfGroup;
		this.rdfType = rdfType;
		this.rdfMode = rdfMode;
	}

	public String getRdfGroup() {
		return rdfGroup;
	}

	public EplRdfType getRdfType() {
		return rdfType;
	}

	public EplRdfMode getRdfMode() {
		return rdfMode;
	}
}
