/*
 * Ties an RDF group name and counter value from the base class to a VMAX4 channel type, which is
 * stored through a public setter and read back as the general IEplChannelType.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.RdfGroupChannelData;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;

public class RdfGroupChannelDataV4 extends RdfGroupChannelData  {

    private EplChannelTypeV4 rdfChannelType;

    public RdfGroupChannelDataV4(EplChannelTypeV4 rdfChannelType, String rdfGroupName, int counters) {
        super(rdfGroupName, counters);
        // Goes through the setter rather than assigning directly, so construction and later
        // updates store the type the same way.
        setRdfChannelType(rdfChannelType);
    }

    public void setRdfChannelType(EplChannelTypeV4 rdfChannelType) {
        this.rdfChannelType = rdfChannelType;
    }
    /**
     * Returns the interface type, so callers that need the EplChannelTypeV4 value must cast. It is
     * null if null was passed in.
     */
    @Override
    public IEplChannelType getRdfChannelType() {
        return rdfChannelType;
    }
}
