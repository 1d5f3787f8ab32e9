/*
 * A string-keyed map of DiskGroup objects.
 */
package com.emc.performance.epl.model.vmax.components.disks;

import java.util.HashMap;

public class DiskGroups extends HashMap<String, DiskGroup> {
}
