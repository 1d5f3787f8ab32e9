/*
 * Emulation types, each carrying a fixed integer code, with a reverse lookup from code to constant
 * and static tests that group emulations into RDF, front-end, back-end and guest-OS families.
 * Codes are not ordinals: Base is 0, the guest OS types use 1 to 5 and 10, and the others use 100
 * to 115 and 200.
 */
package com.emc.performance.epl.model.vmax.definitions;

import java.util.HashMap;

public enum EmulationType
{
    Base(0),
    None(100),
    FA(101),
    FE(102),
    FN(115),
    SE(103),
    RF(104),
    RE(105),
    DS(106),
    DN(111),
    DX(107),
    EF(108),
    FNOE(200),
    EDS(109),
    IM(110),
    EFLink(114),                // EF link channel emulation
    GoS_TOOLS(1),               // Guest OS, Tools Fast
    GoS_DM(2),                  // Guest OS, NASDM
    Gos_CS(3),
    Gos_MGMT(4),                // Guest OS, Management
    Gos_SharedCores(5),         // Guest OS, Shared Cores
    GOS(10);                    // Guest OS

    private int intValue;
    /**
     * Filled by the constructors as each constant is created. It has no initializer on purpose:
     * static field initializers run after the enum constants, so an initializer would replace the
     * filled map with an empty one.
     */
    private static HashMap<Integer, EmulationType> mappings;
    /**
     * Creates the map on first use; during class initialization that is the first constructor
     * call. The null check inside the lock keeps two threads from each making a map.
     */
    private static HashMap<Integer, EmulationType> getMappings()
    {
        if(mappings == null)
        {
            synchronized (EmulationType.class)
            {
                if(mappings == null) { mappings = new HashMap<>(); }
            }
        }
        return mappings;
    }

    /**
     * Registers the constant under its code; two constants with the same code would leave forValue
     * returning the later one.
     */
    EmulationType(int value)
    {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() { return intValue; }

    /**
     * Returns null for a code no constant has, e.g. forValue(112).
     */
    public static EmulationType forValue(int value) { return getMappings().get(value); }

    public static boolean isRDF(EmulationType emul)
    {
        return emul == RE || emul == RF;
    }

    /**
     * EFLink and DN are not named here and fall to default, so both give false; a null argument
     * throws NullPointerException at the switch.
     */
    public static boolean isFrontEnd(EmulationType emul)
    {
        switch (emul)
        {
            case EF:
            case FA:
            case FN:
            case FE:
            case SE:
                return true;
            case DS:
            case DN:
            case DX:
            case RF:
            case RE:
            case EDS:
            case IM:
            case Gos_CS:
            case GoS_DM:
            case GoS_TOOLS:
            default:
                return false;
        }
    }

    public static boolean isBackEnd(EmulationType emul)
    {
        return emul == DS || emul == DX || emul == DN;
    }

    public static boolean isGoS(EmulationType emul)
    {
        // Covers five guest OS types; Gos_SharedCores is not included, so it gives false here.
        return emul == GOS || emul == Gos_CS || emul == GoS_DM || emul == GoS_TOOLS || emul == Gos_MGMT;
    }
}
