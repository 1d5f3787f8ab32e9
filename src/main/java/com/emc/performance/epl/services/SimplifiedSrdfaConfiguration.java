/*
 * Extends the simplified V3 configuration with a settable list of asynchronous RDF group data,
 * read back through the SRDF/A interface.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.RdfaGroupData;

import java.util.List;

/**
 * Simplified V3 configuration with its asynchronous RDF groups, for the SRDF/A calculation.
 */
public class SimplifiedSrdfaConfiguration extends SimplifiedConfigurationV3 implements ISimplifiedSrdfaConfiguration {

    private List<RdfaGroupData> rdfaGroups;

    @Override
    public List<RdfaGroupData> getRdfaGroups() {
        // Returns the stored list reference itself, which is null until setRdfGroups is called.
        return rdfaGroups;
    }

    public void setRdfaGroups(List<RdfaGroupData> rdfaGroups) {
        this.rdfaGroups = rdfaGroups;
    }
}
