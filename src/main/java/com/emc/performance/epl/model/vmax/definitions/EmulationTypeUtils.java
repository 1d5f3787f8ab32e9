/*
 * Static checks and conversions for EmulationType: family tests, the SLIC type an emulation
 * implies, and a two-way mapping between emulation and core role. Unlike the tests on
 * EmulationType itself, the guest-OS test here includes Gos_SharedCores and the front-end test
 * includes EFLink. EmulationToCoreRole and CoreRoleToEmulation invert each other for every
 * emulation that has its own case, so converting one of those there and back returns the same
 * emulation.
 */
package com.emc.performance.epl.model.vmax.definitions;

public final class EmulationTypeUtils
{
    public static boolean IsRDF(EmulationType emul)
    {
        return (emul == EmulationType.RE || emul == EmulationType.RF);
    }

    /**
     * Accepts six guest OS types, one more than EmulationType.isGoS.
     */
    public static boolean IsGoS(EmulationType emul)
    {
        return (emul == EmulationType.GOS ||
                emul == EmulationType.Gos_CS ||
                emul == EmulationType.GoS_DM ||
                emul == EmulationType.GoS_TOOLS ||
                emul == EmulationType.Gos_MGMT ||
                emul == EmulationType.Gos_SharedCores);
    }

    /**
     * Front end means EF, FA, FN, FE, SE or EFLink; every other constant, including DN, Base, None
     * and FNOE, reaches default and gives false. A null argument throws NullPointerException.
     */
    public static boolean IsFrontEnd(EmulationType emul)
    {
        switch (emul)
        {
            case EF:
            case FA:
            case FN:
            case FE:
            case SE:
            case EFLink:
                return true;
            case DS:
            case DX:
            case RF:
            case RE:
            case EDS:
            case IM:
            case GOS:
            case Gos_CS:
            case GoS_DM:
            case GoS_TOOLS:
            case Gos_SharedCores:
            default:
                return false;
        }
    }

    /**
     * DS, DN and DX count as back end, with DX tested through IsDX.
     */
    public static boolean IsBackEnd(EmulationType emul)
    {
        return (emul == EmulationType.DS || emul == EmulationType.DN || IsDX(emul));
    }

    /**
     * Front-end types other than the two EF mainframe emulations: FA gives true, EF and EFLink
     * give false, DS gives false because it fails IsFrontEnd.
     */
    public static boolean IsFEOpenSystem(EmulationType emul)
    {
        return (emul != EmulationType.EF && emul != EmulationType.EFLink && IsFrontEnd(emul));
    }

    public static boolean IsDX(EmulationType emul)
    {
        return (emul == EmulationType.DX);
    }

    /**
     * Several emulations share a SLIC type, e.g. DX, RF and FA all give Fibre. Types with no case
     * here, such as DS, FN or EFLink, give unknown.
     */
    public static SlicType MySlicType(EmulationType emul)
    {
        switch (emul)
        {
            case DX:
            case RF:
            case FA:
                return SlicType.Fibre;
            case RE:
            case SE:
                return SlicType.iSCSI;
            case GoS_DM:
                return SlicType.Guest;
            case EF:
                return SlicType.FICON;
            case FE:
                return SlicType.FCoE;
            default:
                return SlicType.unknown;
        }
    }

    /**
     * Emulations without a case, which are Base, None and FNOE, fall back to CoreRoles.FA.
     */
    public static CoreRoles EmulationToCoreRole(EmulationType emulation)
    {
        switch (emulation)
        {
            case DS:
                return CoreRoles.DS;
            case DX:
                return CoreRoles.DX;
            case RF:
                return CoreRoles.RF;
            case RE:
                return CoreRoles.RE;
            case EDS:
                return CoreRoles.EDS;
            case IM:
                return CoreRoles.IM;
            case GOS:
                return CoreRoles.GOS;
            case Gos_CS:
                return CoreRoles.GUEST_CS;
            case GoS_DM:
                return CoreRoles.GUEST_DM;
            case GoS_TOOLS:
                return CoreRoles.GUEST_TOOLS;
            case Gos_SharedCores:
                return CoreRoles.GUEST_SHARED;
            case EF:
                return CoreRoles.EF;
            case EFLink:
                return CoreRoles.EFLink;
            case FA:
                return CoreRoles.FA;
            case FN:
                return CoreRoles.FN;
            case FE:
                return CoreRoles.FE;
            case SE:
                return CoreRoles.SE;
            case DN:
                return CoreRoles.DN;
            case Gos_MGMT:
                return CoreRoles.GUEST_MGMT;
            default:
                return CoreRoles.FA;
        }
    }

    /**
     * FA has no case of its own and is returned by default, as is any other role not listed.
     */
    public static EmulationType CoreRoleToEmulation(CoreRoles role)
    {
        switch (role)
        {
            case DS:
                return EmulationType.DS;
            case DN:
                return EmulationType.DN;
            case DX:
                return EmulationType.DX;
            case EF:
                return EmulationType.EF;
            case EFLink:
                return EmulationType.EFLink;
            case FE:
                return EmulationType.FE;
            case FN:
                return EmulationType.FN;
            case SE:
                return EmulationType.SE;
            case RF:
                return EmulationType.RF;
            case RE:
                return EmulationType.RE;
            case EDS:
                return EmulationType.EDS;
            case IM:
                return EmulationType.IM;
            case GOS:
                return EmulationType.GOS;
            case GUEST_CS:
                return EmulationType.Gos_CS;
            case GUEST_DM:
                return EmulationType.GoS_DM;
            case GUEST_TOOLS:
                return EmulationType.GoS_TOOLS;
            case GUEST_MGMT:
                return EmulationType.Gos_MGMT;
            case GUEST_SHARED:
                return EmulationType.Gos_SharedCores;
            default:
                return EmulationType.FA;
        }
    }
}
