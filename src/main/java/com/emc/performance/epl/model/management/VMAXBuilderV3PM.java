/*
 * Adapts the V3 builder to PowerMax systems by marking them NVMe and spreading drives evenly
 * across the two boards of each engine. Board lists are treated as consecutive pairs, where
 * positions 2k and 2k+1 form one engine. distributeDisksToBoardsV3 deals RAID groups round-robin
 * over engines, and getDiskDistributionPerBoardV3PowerMax averages configured per-board counts
 * within each pair. MapDisksToBeChannels mirrors a disk's single-board channel mapping onto the
 * partner board of that engine.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtection;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtectionProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VMAXBuilderV3PM extends VMAXBuilderV3 {

	@Override
	protected void SetNvme(VMAXSystem system) {
		system.setNvme(true);
	}

	@Override
	protected Map<String, Map<String, Integer>> distributeDisksToBoards(AbstractVMAXSystem system,
			List<String> boardNames) {
		return distributeDisksToBoardsV3(system, boardNames);
	}

	private Map<String, Map<String, Integer>> distributeDisksToBoardsV3(AbstractVMAXSystem system,
			List<String> boardNames) {
		// engineCount is half the board count. With 4 boards there are 2 engines, so RAID groups
		// go to boards 0 and 1, then 2 and 3, then wrap back to 0 and 1.
		int boardIndex = 0, engineIndex = 0, engineCount = system.Boards.getCount() / 2;
		Map<String, Map<String, Integer>> boardsDrivesDictionary = new HashMap<>();
		HashMap<String, DataPool> dataPools = system.DataPools;
		Set<String> diskGroupProtection = new HashSet<>();
		for (String datapoolName : dataPools.keySet()) {
			DataPool datapool = dataPools.get(datapoolName);
			String diskGroupName = datapool.getDiskGroupName();
			VMAXProtection protection = datapool.getProtection();
			// Pools that share a disk group and protection produce the same key. Only the first
			// such pool is distributed and later ones are skipped entirely.
			String key = diskGroupName + ":" + protection.toString();
			if (!diskGroupProtection.add(key)) {
				continue;
			}
			int numberOfDisksOnTheCurrentRaidGroup = VMAXProtectionProperties
					.getNumberOfDisksOnRaidGroup(protection);
			// The number of RAID groups is derived from the pool's disk count and the group size
			// for its protection.
			int numberOfRaidGroupsToDistribute = getRaidGroupCount(
					system.DataPools.get(datapoolName).getDiskCount(), numberOfDisksOnTheCurrentRaidGroup);

			while (numberOfRaidGroupsToDistribute > 0) {
				String firstBoardName = boardNames.get(boardIndex);
				String secondBoardName = boardNames.get(boardIndex + 1);

				// Each RAID group is split evenly between the engine's two boards. Integer
				// division drops any remainder, so a 5-disk group adds 2 to each board.
				addDisksToBoard(boardsDrivesDictionary,
						firstBoardName,
						diskGroupName,
						numberOfDisksOnTheCurrentRaidGroup / 2);
				addDisksToBoard(boardsDrivesDictionary,
						secondBoardName,
						diskGroupName,
						numberOfDisksOnTheCurrentRaidGroup / 2);

				numberOfRaidGroupsToDistribute--;
				boardIndex += 2;
				engineIndex++;

				// After the last engine, distribution wraps to the first, and the position carries
				// over into the next disk group.
				if (engineIndex == engineCount) {
					boardIndex = 0;
					engineIndex = 0;
				}
			}
		}

		return boardsDrivesDictionary;
	}

	@Override
	protected Map<String, Map<String, Integer>> getDiskDistributionPerBoard(
			ISimplifiedConfiguration vmaxConfiguration) {
		return getDiskDistributionPerBoardV3PowerMax((ISimplifiedConfigurationV3) vmaxConfiguration);
	}

	private Map<String, Map<String, Integer>> getDiskDistributionPerBoardV3PowerMax(
			ISimplifiedConfigurationV3 vmaxConfiguration) {
		Map<String, Map<String, Integer>> originalDistribution = vmaxConfiguration
				.getDiskDistributionPerBoard();
		Map<String, Map<String, Integer>> newDistribution = new HashMap<>();
		// Boards are paired by their position in the key set's iteration order.
		List<String> boardNames = new ArrayList<>(originalDistribution.keySet());
		// With an odd board count, the last board gets no entry in the new distribution.
		int engineCount = boardNames.size() / 2;

		for (int engine = 1; engine <= engineCount; engine++) {
			String firstBoard = boardNames.get((engine - 1) * 2);
			String secondBoard = boardNames.get((engine - 1) * 2 + 1);

			Map<String, Integer> firstBoardDistribution = originalDistribution.get(firstBoard);
			Map<String, Integer> secondBoardDistribuition = originalDistribution.get(secondBoard);
			Set<String> engineDriveTypes = new HashSet<>();

			engineDriveTypes.addAll(firstBoardDistribution.keySet());
			engineDriveTypes.addAll(secondBoardDistribuition.keySet());

			newDistribution.putIfAbsent(firstBoard, new HashMap<>());
			newDistribution.putIfAbsent(secondBoard, new HashMap<>());

			for (String diskGroupName : engineDriveTypes) {
				int driveCount = 0;

				if (firstBoardDistribution.containsKey(diskGroupName)) {
					driveCount += firstBoardDistribution.get(diskGroupName);
				}

				if (secondBoardDistribuition.containsKey(diskGroupName)) {
					driveCount += secondBoardDistribuition.get(diskGroupName);
				}

				// Both boards of the engine receive half of the combined count. For example, 5
				// drives on one board and 2 on the other give 7, so each board gets 3.
				newDistribution.get(firstBoard).put(diskGroupName, driveCount / 2);
				newDistribution.get(secondBoard).put(diskGroupName, driveCount / 2);
			}
		}

		return newDistribution;
	}

	@Override
	protected void MapDisksToBeChannels(Map<String, List<String>> diskBeChannels, VMAXSystem system) {
		for (String diskName : diskBeChannels.keySet()) {
			// diskBoards records which boards the disk's channels sit on. channelIndex records the
			// channel indexes, so the same indexes can be matched on the partner board.
			Set<String> diskBoards = new HashSet<>();
			DiskWithID<VMAXComponent> disk = getDisk(diskName);
			List<String> beChannels = diskBeChannels.get(diskName);
			Set<Integer> channelIndex = new HashSet<>();

			for (String beChannelName : beChannels) {
				BackEndChannel beChannel = getBackendChannel(beChannelName);
				diskBoards.add(beChannel.getBoardName());
				system.MapDiskToBackEndChannel(disk, beChannel);
				channelIndex.add(beChannel.getIndex());
			}

			// When the channels span two or more boards, nothing extra is mapped.
			if (diskBoards.size() == 1) {
				// The disk is mapped to channels of only one board of its engine, so also map it to
				// the BE channels with the same index on the other board of that engine.
				String boardName = diskBoards.stream().findAny().orElse("");
				AbstractBoard board = system.FindBoard(boardName);
				assert board != null;
				AbstractBoard otherBoard = system.getOtherEngineBoard(board);

				for (AbstractChannel<VMAXComponent> channel : otherBoard.getBeChannels()) {
					if (channelIndex.contains(channel.getIndex())) {
						BackEndChannel beChannel = (BackEndChannel) channel;
						diskBoards.add(otherBoard.getName());
						system.MapDiskToBackEndChannel(disk, beChannel);
					}
				}
			}

		}
	}

}
