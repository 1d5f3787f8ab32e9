package com.emc.performance.epl.model.vmax.components.devicegroups;

import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.RDFType;

/** This class defines a group of thin devices, baseclass for peculiar RDF group properties. */
public class AbstractRdfGroup<T extends Enum> extends GroupOfThinDevices<T, RDFType>
{
    /**
     * Passes every argument through unchanged; the second type parameter fixes this group's roles
     * to RDF types.
     */
    public AbstractRdfGroup( String name, T type, int id, ArrayData arrayData)
    {
        super( name, type, id, arrayData );
    }
}
