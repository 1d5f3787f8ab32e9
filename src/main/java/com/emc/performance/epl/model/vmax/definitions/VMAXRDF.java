/*
 * Holds a remote replication type and mode, converted from interface enums into model-side RDFType
 * and RDFMode values at construction. The class has no setters, so the pair stays fixed afterward.
 */
package com.emc.performance.epl.model.vmax.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfMode;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;

public class VMAXRDF {

    public VMAXRDF(EplRdfType rdfType, EplRdfMode rdfMode) {
        _type = Parse(rdfType);
        _mode = Parse(rdfMode);
    }

    private RDFType _type;
    private RDFMode _mode;

    public final RDFType GetRDFType() {
        return _type;
    }

    public final RDFMode GetRDFMode() {
        return _mode;
    }

    /**
     * Overloaded Parse methods map interface constants one to one. Any unlisted constant becomes
     * NA, and a null argument throws NullPointerException at the switch.
     */
    public static RDFMode Parse(EplRdfMode rdfmode) {
        switch (rdfmode) {
            case ACTIVE:
                return RDFMode.Active;
            case ADAPTIVE_COPY:
                return RDFMode.AdaptiveCopy;
            case ASYNCHRONOUS:
                return RDFMode.Asynchronous;
            case SYNCHRONOUS:
                return RDFMode.Synchronous;
            default:
                return RDFMode.NA;
        }
    }

    public static RDFType Parse(EplRdfType rdftype) {
        switch (rdftype) {
            case R1:
                return RDFType.R1;
            case R2:
                return RDFType.R2;
            default:
                return RDFType.NA;
        }
    }
}
