/*
 * Converts front-end write-miss and sequential-write series into back-end read, write and XOR
 * series, with separate target counters for compressed data. Each override reads a front-end
 * series, derives back-end series from it, and adds them into series the back-end workload already
 * holds, so repeated calls accumulate. Dedup writes go to the parent's shared routine, which
 * receives the same LRU_FACTOR.
 */
package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload;

public class Raid6FrontToBackEndWorkloadConvertor extends FrontToBackEndWorkloadConvertor {

	/**
	 * Multiplier applied to every back-end write-request series built from write misses, and
	 * passed to the dedup routine. For example, 100 requests become 300.
	 */
	public static final double LRU_FACTOR = 3;

    public Raid6FrontToBackEndWorkloadConvertor(int nonCompressedTrackSize, int compressedTrackSize, int sectorSize, int hyperCount) {
        super(nonCompressedTrackSize, compressedTrackSize, sectorSize, hyperCount);
    }

    @Override
    public void convertWriteMiss(DWorkload backEndWorkload, DWorkload frontEndWorkload, DWorkload poolWorkload, boolean isCompressed) {
        QuantitySizeSeriesOT fullTrackBeRead = null;
        QuantitySizeSeriesOT feWriteMisses = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);
		QuantitySizeSeriesOT beWriteRequests = ConvertWritesToRequests(feWriteMisses, nonCompressedTrackSize, getSectorSize());

        if (isCompressed) {
			// Scaling happens before fullTrackBeRead is built, so the compressed reads use the
			// scaled count. For example, 10 requests become 30 full-track reads of
			// compressedTrackSize.
			beWriteRequests.Multiply(LRU_FACTOR);
            QuantitySizeSeriesOT compressedReads = backEndWorkload.get(CounterNames.Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class);
            QuantitySizeSeriesOT writeData = backEndWorkload.get(CounterNames.Vmax.BackEnd.CompressedWrite, QuantitySizeSeriesOT.class);
            fullTrackBeRead = SeriesOTFactories.getQuantitySizeOTFactory().Create(beWriteRequests.getQuantity(), compressedTrackSize);
            compressedReads.Add(fullTrackBeRead);
            // Runs after the read series was created from beWriteRequests' quantity, so only the
            // series added to compressed write data is resized.
            setCompressedWriteSize(beWriteRequests);
            writeData.Add(beWriteRequests);
        } else {
			beWriteRequests.Multiply(LRU_FACTOR);
            QuantitySizeSeriesOT writeData = backEndWorkload.get(CounterNames.Vmax.BackEnd.WriteData, QuantitySizeSeriesOT.class);
            QuantitySizeSeriesOT ReadsFromWrites = backEndWorkload.get(CounterNames.Vmax.BackEnd.ReadFromWrite, QuantitySizeSeriesOT.class);
            // The same scaled series goes into both write data and read-from-write, so every
            // back-end write is matched by one read of equal size.
            writeData.Add(beWriteRequests);
            ReadsFromWrites.Add(beWriteRequests);
            QuantitySizeSeriesOT readData = backEndWorkload.get(CounterNames.Vmax.BackEnd.ReadData, QuantitySizeSeriesOT.class);

			// Extra reads are derived from the unscaled front-end misses, not from the LRU-scaled
			// requests.
			readData.Add(calculateSmallWritesExtraReads(feWriteMisses));
        }

        // Both branches reach this call, which always uses the unscaled front-end misses and a
        // multiplier of 2.0.
        addDaXor(backEndWorkload, feWriteMisses, 2.0);
    }

    @Override
    public void convertSeqWrite(DWorkload backEndWorkload, DWorkload frontEndWorkload, boolean isCompressed) {
        QuantitySizeSeriesOT feSeqWrites = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);
        // Ratio of all hypers to hypers less two, which inflates track writes. For example, 8
        // hypers give 8/6, about 1.333, so 600 tracks become 800.
        double factor = ((double) this.getHyperCount()) / ((double) (this.getHyperCount() - 2));
        QuantitySizeSeriesOT beWrites = convertToTracks(feSeqWrites, nonCompressedTrackSize);
        beWrites.Multiply(factor);
        QuantitySizeSeriesOT optimizedWrite = null;

        if (isCompressed) {
            // For compressed data only the size changes to compressedTrackSize; the scaled track
            // count stays the same.
            beWrites.setSize(compressedTrackSize);
            optimizedWrite = backEndWorkload.get(CounterNames.Vmax.BackEnd.CompressedOptWrite, QuantitySizeSeriesOT.class);
        } else {
            optimizedWrite = backEndWorkload.get(CounterNames.Vmax.BackEnd.OptWrite, QuantitySizeSeriesOT.class);
        }

        optimizedWrite.Add(beWrites);
        // Called after the back-end add, with both workloads.
        this.saveOriginalSW(backEndWorkload, frontEndWorkload);
    }

    @Override
    public void convertDedupWrites(DWorkload backEndWorkload, DWorkload frontEndWorkload, DWorkload poolWorkload, double inputDedupRatio) {
        super.convertDedupWritesRaid5and6(backEndWorkload, frontEndWorkload, poolWorkload, inputDedupRatio, LRU_FACTOR);
    }
}
