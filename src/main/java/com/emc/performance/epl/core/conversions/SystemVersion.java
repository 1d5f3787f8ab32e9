/*
 * Named system versions, each with an explicit order number. The number rises in declaration order
 * but jumps from 14 to 20, 30 and 40, so it differs from ordinal().
 */
package com.emc.performance.epl.core.conversions;

public enum SystemVersion {
    Volga(0),
    Shanon(1),
    Indus(2),
    Hudson(3),
    Trinity(4),
    Cypress(5),
    Elm9_0(6),
    Elm(7),
    ElmSR(8),
    Foxtail9_0(9),
    Foxtail(10),
    Hickory(11),
    HickorySR(12),
    Juniper(13),
    JuniperSR(14),
    Laurel(20),
    Magnolia(30),
    Palmetto(40);

    private final int order;

    SystemVersion(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
