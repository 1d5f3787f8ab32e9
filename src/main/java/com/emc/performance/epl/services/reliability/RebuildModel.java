package com.emc.performance.epl.services.reliability;

/**
* This is Enum class used in DiskUtils class to decide which algorithm
 * should be used to calculate RebuildTime parameter in RAID model.
*/
public
enum RebuildModel {
    /**
     * OLDER uses the caller's rebuild score and the workload tripling.
     */
    OLDER,
    VMAX3,
    VMAX4,
}
