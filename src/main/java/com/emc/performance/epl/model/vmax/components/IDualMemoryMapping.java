/*
 * Maps a board number to the id of its paired board.
 */
package com.emc.performance.epl.model.vmax.components;

public interface IDualMemoryMapping {
    Integer getPairedBoardId(int board);
}
