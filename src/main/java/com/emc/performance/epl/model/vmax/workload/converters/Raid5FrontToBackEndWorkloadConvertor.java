package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload;

/**
 * This class is responsible for converting Front End RAID 5 workloads into Back End workloads.
 */
public class Raid5FrontToBackEndWorkloadConvertor
        extends FrontToBackEndWorkloadConvertor {
    /**
     * Factor for writes in RAID5
     */
    public static final double LRU_FACTOR = 2.0;

    /**
     * Constructs the Raid 5 workload to back end converter
     *
     * @param nonCompressedTrackSize non compressed track size.
     * @param compressedTrackSize    compressed track size.
     * @param sectorSize             sector size.
     * @param hyperCount             Hyper count
     */
    public Raid5FrontToBackEndWorkloadConvertor(int nonCompressedTrackSize, int compressedTrackSize,
                                                int sectorSize, int hyperCount) {
        super(nonCompressedTrackSize, compressedTrackSize, sectorSize, hyperCount);
    }

    /**
     * Convert front end workload of raid 5 (3+1) to back end workload
     * (~double reads/writes, handling small writes)
     *
     * @param backEndWorkload  Back end workload pool (used for storing back end counters)
     * @param frontEndWorkload Front end workload pool (used as input for converter)
     * @param poolWorkload     The pool workload.
     * @param isCompressed     is the pool compressed.
     */
    @Override
    public void convertWriteMiss(DWorkload backEndWorkload, DWorkload frontEndWorkload, DWorkload poolWorkload,
                                 boolean isCompressed) {
        QuantitySizeSeriesOT feWriteMisses;
        QuantitySizeSeriesOT beWriteRequests;
        QuantitySizeSeriesOT writeData;
        QuantitySizeSeriesOT readsFromWrites;
        QuantitySizeSeriesOT compressedReads;
        QuantitySizeSeriesOT readData;
        QuantitySizeSeriesOT fullTrackBeRead = null;

        // Converting front end write misses to back end
        feWriteMisses = frontEndWorkload
                .get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);

        // Converting write misses to back end (taking into account small writes)
        beWriteRequests = ConvertWritesToRequests(feWriteMisses, nonCompressedTrackSize, getSectorSize());

        if (isCompressed) {
            // Doubled before fullTrackBeRead takes its quantity, so here the compressed full-track
            // reads are doubled too, unlike RAID 1.
            beWriteRequests.Multiply(LRU_FACTOR); // 2 for data R/W
            compressedReads = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class);
            writeData = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.CompressedWrite, QuantitySizeSeriesOT.class);

            // copy quantity only, not size:
            fullTrackBeRead = SeriesOTFactories
                    .getQuantitySizeOTFactory().Create(beWriteRequests.getQuantity(), compressedTrackSize);

            compressedReads.Add(fullTrackBeRead);
            setCompressedWriteSize(beWriteRequests);
            writeData.Add(beWriteRequests);
        } else {
            beWriteRequests.Multiply(LRU_FACTOR); // 2 for data R/W
            writeData = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.WriteData, QuantitySizeSeriesOT.class);
            readsFromWrites = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.ReadFromWrite, QuantitySizeSeriesOT.class);

            writeData.Add(beWriteRequests);
            // The same doubled requests count both as writes and as reads-from-write.
            readsFromWrites.Add(beWriteRequests);

            // Handling Small Writes
            readData = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.ReadData, QuantitySizeSeriesOT.class);
            // Small-write extra reads are derived from the front end misses, not from the doubled
            // back end requests.
            readData.Add(calculateSmallWritesExtraReads(feWriteMisses));
        }

        // Runs on both paths and takes the front end misses as its input.
        addDaXor(backEndWorkload, feWriteMisses);
    }

    /**
     * Convert front end sequential writes to back end workload for raid 5.
     *
     * @param backEndWorkload  Back end workload pool.
     * @param frontEndWorkload Front end workload pool.
     * @param isCompressed     is the pool compressed.
     */
    @Override
    public void convertSeqWrite(DWorkload backEndWorkload,
                                DWorkload frontEndWorkload,
                                boolean isCompressed) {
        QuantitySizeSeriesOT feSeqWrites;
        QuantitySizeSeriesOT beWrites;
        QuantitySizeSeriesOT optimizedWrite = null;
        double factor;

        // convert front end sequential writes to back end:
        feSeqWrites = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);

        // Sequential writes are converted in whole tracks, scaled by hyperCount / (hyperCount - 1)
        factor = ((double) getHyperCount()) / (getHyperCount() - 1);
        // Needs hyperCount above 1 because hyperCount - 1 is the divisor. With 4 hypers the factor
        // is 4/3, so 90 tracks become 120.
        beWrites = convertToTracks(feSeqWrites, nonCompressedTrackSize);
        beWrites.Multiply(factor);

        if (isCompressed) {
            // The scaled track count is kept; only the size becomes the compressed track size.
            beWrites.setSize(compressedTrackSize);
            optimizedWrite = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.CompressedOptWrite, QuantitySizeSeriesOT.class);
        } else {
            optimizedWrite = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.OptWrite, QuantitySizeSeriesOT.class);
        }
        optimizedWrite.Add(beWrites);
        saveOriginalSW(backEndWorkload, frontEndWorkload);
    }

    /**
     * Convert front end deduped writes (and dedup lru) to back end.
     * @param backEndWorkload      Back end workload pool.
     * @param frontEndWorkload     Front end workload pool.
     * @param poolWorkload         The pool workload.
     * @param inputDedupRatio      The input dedup ratio.
     */
    @Override
    public void convertDedupWrites(DWorkload backEndWorkload, DWorkload frontEndWorkload, DWorkload poolWorkload,
                                   double inputDedupRatio) {

        // Shared RAID 5/6 logic, with LRU_FACTOR passed as the write factor.
        super.convertDedupWritesRaid5and6(backEndWorkload, frontEndWorkload, poolWorkload, inputDedupRatio, LRU_FACTOR);
    }
}
