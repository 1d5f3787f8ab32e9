/*
 * Pairs each odd board id with the next even id, in both directions, for engineCount engines.
 */
package com.emc.performance.epl.model.vmax.vmax4.components;

import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;

import java.util.HashMap;
import java.util.Map;

public class DualMemoryMappingV4 implements IDualMemoryMapping {
    Map<Integer, Integer> dualMemoryMapping = new HashMap<>();

    public DualMemoryMappingV4(int engineCount) {
        for (int i = 1; i <= engineCount * 2; i += 2) {
            // For example, engineCount 2 gives the pairs 1↔2 and 3↔4.
            dualMemoryMapping.put(i, i + 1);
        }

        for (int i = 2; i <= engineCount * 2; i += 2) {
            dualMemoryMapping.put(i, i - 1);
        }
    }

    @Override
    public Integer getPairedBoardId(int myBoardId) {
        // Ids outside 1 to 2 * engineCount return null.
        return dualMemoryMapping.get(myBoardId);
    }
}
