package com.emc.performance.epl.model.vmax.vmax3.components;

import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;

import java.util.HashMap;
import java.util.Map;

/**
 * All the dual memory mapping should belong inside this class, so it can be retrieved using the API getPairedBoardId.
 */
public class DualMemoryMappingV3 implements IDualMemoryMapping {
    /**
     * Number of engines; only values 1 to 8 produce any board pairs.
     */
    private final int engineCount;
    Map<Integer, Integer> dualMemoryMapping;

    /**
     * Receives the system's engine count. The map that returns the partnered board ID for each board ID
     * is built on first use.
     *
     * @param engineCount - the system's engine count
     */
    public DualMemoryMappingV3(int engineCount) {
        this.engineCount = engineCount;
        dualMemoryMapping = new HashMap<>();
    }

    /**
     * Return the board ID that is dual memory paired with the given board
     *
     * @param myBoardId - ID of a board whose partner ID we want to get
     * @return the ID of the board that is this board's dual memory partner
     */
    @Override
    public Integer getPairedBoardId(int myBoardId) {
        // The map is built lazily on first lookup. If the engine count is outside 1 to 8, nothing
        // gets filled in, so the map stays empty and every call rebuilds it and then throws.
        if (dualMemoryMapping.isEmpty()) {
            prepareMapper();
        }
        // An unknown board ID throws rather than returning null.
        if (dualMemoryMapping.containsKey(myBoardId)) {
            return dualMemoryMapping.get(myBoardId);
        } else {
            throw new IllegalArgumentException("can't find dual memory entry for board " + myBoardId);
        }
    }

    /**
     * Creates the dual memory mapping based on the engine count
     */
    private void prepareMapper() {
        // Each engine count has its own pairing table; it is not a fixed offset. For example, 2
        // engines pair 1 with 4 and 2 with 3, but 3 engines pair 1 with 6. There is no default
        // branch, so other counts leave this empty.
        Map<Integer, Integer> connectionMap = new HashMap<>();
        switch (this.engineCount) {
            case 1:
                connectionMap.put(1, 2);
                break;

            case 2:
                connectionMap.put(1, 4);
                connectionMap.put(2, 3);
                break;

            case 3:
                connectionMap.put(1, 6);
                connectionMap.put(2, 3);
                connectionMap.put(4, 5);
                break;

            case 4:
                connectionMap.put(1, 4);
                connectionMap.put(2, 3);
                connectionMap.put(5, 8);
                connectionMap.put(6, 7);
                break;

            case 5:
                connectionMap.put(1, 4);
                connectionMap.put(2, 3);
                connectionMap.put(5, 8);
                connectionMap.put(6, 9);
                connectionMap.put(7, 10);
                break;

            case 6:
                connectionMap.put(1, 4);
                connectionMap.put(2, 3);
                connectionMap.put(5, 8);
                connectionMap.put(6, 7);
                connectionMap.put(9, 12);
                connectionMap.put(10, 11);
                break;

            case 7:
                connectionMap.put(1, 4);
                connectionMap.put(2, 3);
                connectionMap.put(5, 8);
                connectionMap.put(6, 7);
                connectionMap.put(9, 12);
                connectionMap.put(10, 13);
                connectionMap.put(11, 14);
                break;

            case 8:
                connectionMap.put(1, 4);
                connectionMap.put(2, 3);
                connectionMap.put(5, 8);
                connectionMap.put(6, 7);
                connectionMap.put(9, 12);
                connectionMap.put(10, 11);
                connectionMap.put(13, 16);
                connectionMap.put(14, 15);
                break;
        }

        // register each pair in both directions
        for (Integer key : connectionMap.keySet()) {
            // For 2 engines the loop yields 1→4, 4→1, 2→3 and 3→2.
            Integer value = connectionMap.get(key);
            this.dualMemoryMapping.put(key, value);
            this.dualMemoryMapping.put(value, key);
        }
    }
}
