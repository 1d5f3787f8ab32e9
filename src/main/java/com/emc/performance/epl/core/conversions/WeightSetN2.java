/*
 * Weight set with five maps from field enums to WeightInfo, one each for EDS, FA, RDF, FARDF and
 * DA.
 */
package com.emc.performance.epl.core.conversions;

import java.util.HashMap;

public class WeightSetN2 implements IWeightSet, Cloneable {
    // Emulation Weights
    public HashMap<EdsFieldsN2, WeightInfo> EDS = new HashMap<EdsFieldsN2, WeightInfo>();
    public HashMap<FaFieldsN2, WeightInfo> FA = new HashMap<FaFieldsN2, WeightInfo>();
    public HashMap<RdfFieldsN2, WeightInfo> RDF = new HashMap<RdfFieldsN2, WeightInfo>();
    public HashMap<FaRdfFieldsN2, WeightInfo> FARDF = new HashMap<FaRdfFieldsN2, WeightInfo>();
    public HashMap<DaFieldsN2, WeightInfo> DA = new HashMap<DaFieldsN2, WeightInfo>();

    /**
     * Copies each map but not its values. The new maps hold the same WeightInfo objects, so
     * changing one through the copy also changes the original, while adding or removing keys stays
     * separate.
     */
    public final IWeightSet Clone() {
        WeightSetN2 newWeights = new WeightSetN2();

        newWeights.FA = new HashMap<FaFieldsN2, WeightInfo>(FA);
        newWeights.DA = new HashMap<DaFieldsN2, WeightInfo>(DA);
        newWeights.EDS = new HashMap<EdsFieldsN2, WeightInfo>(EDS);
        newWeights.RDF = new HashMap<RdfFieldsN2, WeightInfo>(RDF);
        newWeights.FARDF = new HashMap<FaRdfFieldsN2, WeightInfo>(FARDF);

        return newWeights;
    }
}
