/*
 * Groups emulation types by director role: front end, back end and RDF. Each role has a plain list
 * and a port list. Every method builds a new list of EplEmulationTypeV3 constants typed as
 * IEplEmulationType. In the shown code, each port list holds the same constants as its role list.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;

import java.util.Arrays;
import java.util.List;

public final class EplEmulationTypeUtils {

    /**
     * Five front-end types; the list is backed by an array, so set works but add and remove throw
     * UnsupportedOperationException.
     */
    public static List<IEplEmulationType> getFrontEndEmulations() {
        return Arrays.asList(
                EplEmulationTypeV3.FA,
                EplEmulationTypeV3.EF,
                EplEmulationTypeV3.FN,
                EplEmulationTypeV3.FE,
                EplEmulationTypeV3.SE
        );
    }

    public static List<IEplEmulationType> getFrontEndPortEmulations() {
        return Arrays.asList(
                EplEmulationTypeV3.FA,
                EplEmulationTypeV3.EF,
                EplEmulationTypeV3.FN,
                EplEmulationTypeV3.FE,
                EplEmulationTypeV3.SE
        );
    }

    /**
     * Three back-end types, in the same fixed-size form as the other lists.
     */
    public static List<IEplEmulationType> getBackEndEmulations() {
        return Arrays.asList(
                EplEmulationTypeV3.DS,
                EplEmulationTypeV3.DN,
                EplEmulationTypeV3.DX
        );
    }

    public static List<IEplEmulationType> getBackEndPortEmulations() {
        return Arrays.asList(
                EplEmulationTypeV3.DS,
                EplEmulationTypeV3.DN,
                EplEmulationTypeV3.DX
        );
    }

    /**
     * The two RDF types.
     */
    public static List<IEplEmulationType> getRdfEmulations() {
        return Arrays.asList(
                EplEmulationTypeV3.RE,
                EplEmulationTypeV3.RF
        );
    }

    public static List<IEplEmulationType> getRdfPortEmulations() {
        return Arrays.asList(
                EplEmulationTypeV3.RE,
                EplEmulationTypeV3.RF
        );
    }
}
