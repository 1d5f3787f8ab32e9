/*
 * Groups conversion data for one configuration into five public maps, one per emulation's
 * converter-name enum, each pointing to a WorkloadConversionDataN3. There is no behavior here; the
 * maps start empty and callers fill and read them directly.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3;

import com.emc.performance.epl.core.conversions.DAConverterNamesN1;
import com.emc.performance.epl.core.conversions.EDSConverterNamesN1;
import com.emc.performance.epl.core.conversions.FAConverterNamesN1;
import com.emc.performance.epl.core.conversions.FARDFConverterNamesN1;
import com.emc.performance.epl.core.conversions.RDFConverterNamesN1;
import com.emc.performance.epl.modeldata.symmetrix.workloadconversion.WorkloadConversionDataN3;

import java.util.HashMap;

public class VMAX3DataN3
{
    /**
     * Being a static nested class, Converters can be created without a VMAX3DataN3 instance, and
     * each instance owns its own five empty maps.
     */
    public static class Converters{

        public  HashMap<EDSConverterNamesN1, WorkloadConversionDataN3> EDSConverters = new HashMap<EDSConverterNamesN1, WorkloadConversionDataN3>();
        public  HashMap<FAConverterNamesN1, WorkloadConversionDataN3> FAConverters = new HashMap<FAConverterNamesN1, WorkloadConversionDataN3>();
        public  HashMap<RDFConverterNamesN1, WorkloadConversionDataN3> RDFConverters = new HashMap<RDFConverterNamesN1, WorkloadConversionDataN3>();
        public  HashMap<FARDFConverterNamesN1, WorkloadConversionDataN3> FARDFConverters = new HashMap<FARDFConverterNamesN1, WorkloadConversionDataN3>();
        public  HashMap<DAConverterNamesN1, WorkloadConversionDataN3> DAConverters = new HashMap<DAConverterNamesN1, WorkloadConversionDataN3>();

    }

}
