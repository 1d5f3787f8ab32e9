package com.emc.performance.epl.interfaces.vmax.workload;

////////////////////////////////////////////////////////////////////////////////////
//! \brief Enum EplKpiCategory
//!
//! KPI categories
//!
////////////////////////////////////////////////////////////////////////////////////
public enum EplKpiCategory {

    /// <summary>
    /// The Array category
    /// </summary>
    ARRAY,

    /// <summary>
    /// The Board category
    /// </summary>
    BOARD,

    /// <summary>
    /// The OR director category
    /// </summary>
    OR_DIR,

    /// <summary>
    /// The EM director category
    /// </summary>
    EM_DIR,

    /// <summary>
    /// The EF director category
    /// </summary>
    EF_DIR,

    /// <summary>
    /// The Front-end director category
    /// </summary>
    FE_DIR,

    /// <summary>
    /// The Back-end director category
    /// </summary>
    BE_DIR,

    /// <summary>
    /// The Remote director category
    /// </summary>
    RDF_DIR,

    /// <summary>
    /// The EDS director category
    /// </summary>
    EDS_DIR,

    /// <summary>
    /// The Back-end disk category
    /// </summary>
    DISK,

    /// <summary>
    /// The SRDF group category
    /// </summary>
    RDFA_GRP,

    /// <summary>
    /// The EVENT category
    /// </summary>
    EVENT,

    /// <summary>
    /// The device pool category
    /// </summary>
    DEV_POOL,

    /// <summary>
    /// The thin pool category
    /// </summary>
    THIN_POOL,

    /// <summary>
    /// The RDF device category
    /// </summary>
    RDF_DEV,

    /// <summary>
    /// The Front-end-specific device category
    /// </summary>
    DEV_FRONT_END,

    /// <summary>
    /// The Back-end-specific device category
    /// </summary>
    DEV_BACK_END,

    /// <summary>
    /// The Front-end director's port category
    /// </summary>
    FE_DIR_PORT,

    /// <summary>
    /// The Remote director's port category
    /// </summary>
    RDF_DIR_PORT,

    /// <summary>
    /// The Back-end director's port category
    /// </summary>
    BE_DIR_PORT,

    /// <summary>
    /// The OR director's port category
    /// </summary>
    OR_DIR_PORT,

    /// <summary>
    /// The EF director's port category
    /// </summary>
    EF_DIR_PORT,

    /// <summary>
    /// The DAE category
    /// </summary>
    DAE,

    /// <summary>
    /// The GOS category
    /// </summary>
    GOS,

    /// <summary>
    /// The IM category
    /// </summary>
    IM_DIR,

    /// <summary>
    /// The CORE category
    /// </summary>
    CORE,

    /// <summary>
    /// The Core EDS category
    /// </summary>
    CORE_EDS,

    /// <summary>
    /// The Core IM category
    /// </summary>
    CORE_IM,

    /// <summary>
    /// The Core FE category
    /// </summary>
    CORE_FE,

    /// <summary>
    /// The Core BE category
    /// </summary>
    CORE_BE,

    /// <summary>
    /// The Core RDF category
    /// </summary>
    CORE_RDF,

    /// <summary>
    /// The Core FICON category
    /// </summary>
    CORE_FICON,

    /// <summary>
    /// The Core OR category
    /// </summary>
    CORE_OR,

    /// <summary>
    /// The Core EM category
    /// </summary>
    CORE_EM;

    /**
     * The value is the declaration position: ARRAY is 0, IM_DIR is 24, CORE is 25 and CORE_EM is
     * 33. Inserting or reordering constants shifts every later value, so new constants belong at
     * the end.
     */
    public int getValue() { return this.ordinal(); }

    /**
     * Accepts 0..33 only; any other value, including a negative one, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EplKpiCategory forValue(int value) { return values()[value]; }

    /**
     * Returns true only for CORE and the CORE_ sub categories, values 25 to 33. A new core
     * category must be added to this switch, or it is treated as non-core.
     */
    public static boolean isCoreCategory(EplKpiCategory eplKpiCategory)
    {
        // A null category throws NullPointerException rather than returning false.
        switch (eplKpiCategory)
        {
        case CORE:
        case CORE_EDS:
        case CORE_IM:
        case CORE_FE:
        case CORE_BE:
        case CORE_RDF:
        case CORE_FICON:
        case CORE_OR:
        case CORE_EM:
            return true;
        default:
            return false;
        }
    }
}
