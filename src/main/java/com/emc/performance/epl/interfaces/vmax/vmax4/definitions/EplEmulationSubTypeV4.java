/*
 * Lists four emulation sub types: two OR groups, OSHA and RDF, and two EM groups, EDS and IM.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.definitions;

////////////////////////////////////////////////////////////////////////////////////
//! \brief Enum EplEmulationSubTypeV4
//!
//! Emulation sub type categories
//!
////////////////////////////////////////////////////////////////////////////////////
public enum EplEmulationSubTypeV4
{
    OR_OSHA,
    OR_RDF,
    EM_EDS,
    EM_IM
}
