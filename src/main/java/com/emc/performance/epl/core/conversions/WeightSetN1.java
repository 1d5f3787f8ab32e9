/*
 * Weight set with five maps from converter-name enums to WeightInfo, one each for EDS, FA, RDF,
 * FARDF and DA. Clone gives a deep copy: every map is rebuilt and each entry is replaced by a
 * clone of its WeightInfo, so edits to the copy leave the original untouched.
 */
package com.emc.performance.epl.core.conversions;

import java.util.HashMap;
import java.util.Set;

public class WeightSetN1 implements IWeightSet, Cloneable {
    // Emulation Weights
    public HashMap<EDSConverterNamesN1, WeightInfo> EDS = new HashMap<EDSConverterNamesN1, WeightInfo>();
    public HashMap<FAConverterNamesN1, WeightInfo> FA = new HashMap<FAConverterNamesN1, WeightInfo>();
    public HashMap<RDFConverterNamesN1, WeightInfo> RDF = new HashMap<RDFConverterNamesN1, WeightInfo>();
    public HashMap<FARDFConverterNamesN1, WeightInfo> FARDF = new HashMap<FARDFConverterNamesN1, WeightInfo>();
    public HashMap<DAConverterNamesN1, WeightInfo> DA = new HashMap<DAConverterNamesN1, WeightInfo>();

    /**
     * The four maps copied here at first share the original values. The calls below overwrite
     * every key with a clone, and FA starts empty because those calls fill it.
     */
    public final IWeightSet Clone() {
        WeightSetN1 newWeights = new WeightSetN1();

        newWeights.FA = new HashMap<FAConverterNamesN1, WeightInfo>();
        newWeights.DA = new HashMap<DAConverterNamesN1, WeightInfo>(DA);
        newWeights.EDS = new HashMap<EDSConverterNamesN1, WeightInfo>(EDS);
        newWeights.RDF = new HashMap<RDFConverterNamesN1, WeightInfo>(RDF);
        newWeights.FARDF = new HashMap<FARDFConverterNamesN1, WeightInfo>(FARDF);

        cloneEmulationWeights(FA, newWeights.FA, FA.keySet());
        cloneEmulationWeights(DA, newWeights.DA, DA.keySet());
        cloneEmulationWeights(EDS, newWeights.EDS, EDS.keySet());
        cloneEmulationWeights(RDF, newWeights.RDF, RDF.keySet());
        cloneEmulationWeights(FARDF, newWeights.FARDF, FARDF.keySet());

        return newWeights;
    }

    /**
     * Puts a cloned value under each given key; a key mapped to null throws NullPointerException.
     */
    private <T> void cloneEmulationWeights(HashMap<T, WeightInfo> source,
            HashMap<T, WeightInfo> target, Set<T> keys) {
        for (T key : keys) {
            WeightInfo weightInfo = source.get(key);
            target.put(key, weightInfo.Clone());
        }
    }
}
