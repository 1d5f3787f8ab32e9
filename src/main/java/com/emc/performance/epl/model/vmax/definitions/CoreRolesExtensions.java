/*
 * Sorts core roles into front-end (SE, FE, FN, FA, EF), back-end (DX, DN, DS) and RDF (RF, RE)
 * groups. Any other role, such as EDS, IM, EFLink or the guest roles, is false for all three
 * checks. A null role throws NullPointerException at the switch.
 */
package com.emc.performance.epl.model.vmax.definitions;

public final class CoreRolesExtensions {
    public static boolean IsFrontEnd(CoreRoles role) {
        switch (role) {
            case SE:
            case FE:
            case FN:
            case FA:
            case EF:
                return true; //TODo: check if EF is really FrontEnd and not something else
        }
    // Roles not listed in the switch fall through to false.
    return false;
    }

    public static boolean IsBackEnd(CoreRoles role) {
        switch (role) {
            case DX:
            case DN:
            case DS:
                return true;
        }
        return false;
    }

    public static boolean IsRdf(CoreRoles role) {
        switch (role) {
            case RF:
            case RE:
                return true;
        }
        return false;
    }
}
