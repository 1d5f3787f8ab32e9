/*
 * RDF group channel data that carries a version-specific channel type and accepts only RDF_FIBER
 * or RDF_GIGE at construction.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.RdfGroupChannelData;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;

public class RdfGroupChannelDataV3 extends RdfGroupChannelData {

    private EplChannelTypeV3 rdfChannelType;

    public RdfGroupChannelDataV3(EplChannelTypeV3 rdfChannelType, String rdfGroupName, int count) {
        super(rdfGroupName, count);
        setRdfChannelType(rdfChannelType);

        // A null type also fails this check, so the constructor throws instead of returning the
        // object.
        if (rdfChannelType != EplChannelTypeV3.RDF_FIBER && rdfChannelType != EplChannelTypeV3.RDF_GIGE) {
            throw new IllegalArgumentException(rdfChannelType + " is not an RDF channel type");
        }
    }

    /**
     * Unlike the constructor, this setter does no RDF check, so any channel type can be stored
     * later.
     */
    public void setRdfChannelType(EplChannelTypeV3 rdfChannelType) {
        this.rdfChannelType = rdfChannelType;
    }

    @Override
    public IEplChannelType getRdfChannelType() {
        return rdfChannelType;
    }
}
