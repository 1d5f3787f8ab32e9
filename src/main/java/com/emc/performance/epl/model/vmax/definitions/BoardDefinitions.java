/*
 * Holds fixed board figures: four DS ports per board, a back-end port speed, and physical core
 * counts per board flavor, with Megatron and any unlisted flavor getting 8.
 */
package com.emc.performance.epl.model.vmax.definitions;

public final class BoardDefinitions {
    public static final int DsPortsPerBoard = 4;

    public static int getBackEndPortSpeed(){
        return 24;
    }

    public static int NumberOfPhysicalCores(BoardFlavor boardFlavor) {
        switch (boardFlavor) {
            case MegatronLite: return 6;
            case MegatronHeavy: return 12;
            case Luna: return 12;
            case Thunderbolt: return 18;
            default: return 8;
        }
    }
}
