/*
 * Lists OR channel sub types and sorts them into OSHA and RDF groups through a static check.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.definitions;

////////////////////////////////////////////////////////////////////////////////////
//! \brief Enum EplChannelSubTypeV4
//!
//! OR direct channel sub type categories
//!
////////////////////////////////////////////////////////////////////////////////////
public enum EplChannelSubTypeV4
{
    OR_OSHA,
    OR_OSHA_FC,
    OR_OSHA_NVME,
    OR_OSHA_ISCSI, 
    OR_OSHA_FCOE,
    OR_OSHA_FNOE,
    OR_RDF,
    OR_RDF_GIGE,
    OR_RDF_FC;

    /**
     * Returns true for the six OSHA-prefixed constants and false for the three RDF ones; a null
     * argument throws NullPointerException at the switch.
     */
    public static boolean isOsha(EplChannelSubTypeV4 channelSubTypeV4)
    {
        switch (channelSubTypeV4)
        {
        case OR_OSHA:
        case OR_OSHA_FC:
        case OR_OSHA_NVME:
        case OR_OSHA_ISCSI:
        case OR_OSHA_FCOE:
        case OR_OSHA_FNOE:
            return true;
        default:
            return false;
        }
    }

}
