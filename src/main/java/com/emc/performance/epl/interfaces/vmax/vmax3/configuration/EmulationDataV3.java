/*
 * Emulation data carrying a version-specific emulation type, which starts as None until
 * setEmulType is called.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.EmulationData;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;

public class EmulationDataV3 extends EmulationData {

    private EplEmulationTypeV3 _emulType = EplEmulationTypeV3.None;

    public EmulationDataV3(String Name) {
        super(Name);
    }

    public final void setEmulType(EplEmulationTypeV3 etype) {
        _emulType = etype;
    }
    public final EplEmulationTypeV3 getEmulType() {
        return _emulType;
    }

    public static EplEmulationTypeV3 createEmulTypeFromStandardName(String identity, String defaultType) {
        // Takes the text before the first hyphen, so "FA-1D" gives "FA". With no hyphen, or a
        // leading one, it uses defaultType. DF becomes DS and ED becomes EDS, and valueOf throws
        // for unknown names.
        String emual_str = (identity.indexOf("-") > 0) ? identity.substring(0, identity.indexOf("-")) : defaultType;

        if (emual_str.equals("DF"))
            emual_str = "DS";

        if (emual_str.equals("ED"))
            emual_str = "EDS";

        return EplEmulationTypeV3.valueOf(emual_str);
    }
}
