package com.emc.performance.epl.model.vmax.components.systems;

import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.ISimplifiedBoard;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SimplifiedVMAXSystem extends AbstractVMAXSystem {

	public SimplifiedVMAXSystem(VMAXArrayData arrayData, String SerialNum) {
		super(arrayData, SerialNum);
	}

	@Override
	public boolean isSimplified() {
		return true;
	}

	/**
	 * a structure representing mapping between data pool (by pool name) to its
	 * back-end channel affinity.
	 */
	@Override
	protected HashMap<String, HashMap<String, Double>> getPoolToBEChannelsMapping() {
		// The put below replaces this empty map, so each pool ends up with the channel mapping
		// taken from the disk distribution.
		HashMap<String, HashMap<String, Double>> mapping = new HashMap<>();
		for (DataPool pool : DataPools.values()) {
			mapping.put(pool.getPoolName(), new HashMap<>());

			// todo: get the SGs that are assigned to this pool.

			// none affinity mode - distribute according to the disk distribution on the channels
			mapping.put(pool.getPoolName(),
					pool.getPoolToChannelMapping(DxChannels, BoardDisksDistribution, Boards));

		}
		return mapping;
	}
	/**
	 * This method calculates the disk count on any board and passes it on to
	 * compute the ratio per board.
	 */
	@Override
	public void setDiskRatioPerBoard() {

		// Does nothing until the board disk distribution is set.
		if (BoardDisksDistribution == null)
			return;

		// <board name, disk count>
		Map<String, Double> diskCountPerBoard = new HashMap<>();
		for (String boardName : BoardDisksDistribution.keySet()) {
			Map<String, Integer> disksOnBoard = BoardDisksDistribution.get(boardName);
			for (Integer count : disksOnBoard.values()) {
				// Sums the counts of every entry on a board, so {3, 5} gives 8.0. Boards with
				// empty maps get no entry.
				diskCountPerBoard.putIfAbsent(boardName, 0.0);
				diskCountPerBoard.put(boardName, count * 1.0 + diskCountPerBoard.get(boardName));
			}
		}

		setDiskRatioPerBoard(diskCountPerBoard);
	}

	/**
	 * This method is required for mapping all the emulation types to each
	 * boards. Simplified systems have no core based analysis, so the supported
	 * emulations of each board are replaced with the requested mapping.
	 *
	 * @param boardCoreMappings
	 *            emulation ratios per board name
	 */
	public final void UpdateEmulationsToBoardsMapping(
			Map<String, Map<EplEmulationTypeV3, Double>> boardCoreMappings) {

		for (String board_name : boardCoreMappings.keySet()) {
			// Each named board must exist and implement ISimplifiedBoard. The assert checks this
			// only when assertions are enabled.
			ISimplifiedBoard board = (ISimplifiedBoard) FindBoard(board_name);
			assert (board != null);

			// Remove all supported emulations on the board
			((AbstractBoard) board).getSupportedEmulations().clear();

			// Update the ratio per emulations with the requested boardCoreMapping
			Map<EplEmulationTypeV3, Double> emulations = boardCoreMappings.get(board_name);
			board.AddEmulations(this, emulations);
		}

	}

	@Override
	public abstract void updateSystemPropertiesFromUserWorkload(List<ISystemWorkload> workload);
}
