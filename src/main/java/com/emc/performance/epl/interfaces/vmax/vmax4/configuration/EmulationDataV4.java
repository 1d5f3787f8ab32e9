/*
 * Holds an emulation entry's VMAX4 emulation type on top of the shared EmulationData, defaulting
 * to None until setEmulType is called. A static helper derives the type from a hyphenated identity
 * string.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.EmulationData;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;

public class EmulationDataV4 extends EmulationData {
    private EplEmulationTypeV4 _emulType = EplEmulationTypeV4.None;

    public EmulationDataV4(String Name){ super(Name); }

    public final void setEmulType( EplEmulationTypeV4 etype ) { _emulType=etype; }
    public final EplEmulationTypeV4 getEmulType() { return _emulType; }

    /**
     * Takes the text before the first hyphen, or defaultType when there is no hyphen or it is the
     * first character, then maps "DF" to "DN" before the enum lookup. For example "FA-1D" gives FA
     * and "DF-2C" gives DN. valueOf throws IllegalArgumentException when the text names no
     * constant, and a null identity throws NullPointerException.
     */
    public static EplEmulationTypeV4 createEmulTypeFromStandardName(String identity, String defaultType)
    {
        String emual_str = identity.indexOf("-") > 0 ? identity.substring(0,identity.indexOf("-")) :
                defaultType ;
        if (emual_str.equals( "DF" ) ) emual_str = "DN";
        return EplEmulationTypeV4.valueOf(emual_str);
    }
}
