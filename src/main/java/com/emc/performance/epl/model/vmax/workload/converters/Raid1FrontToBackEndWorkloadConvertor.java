package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload;

/**
 * Front end workload to back end converter for RAID 1 reads/writes.
 * Converts pool front end counters (host IOs) to back end counters
 * (disk IOs) for raid 1
 */
public class Raid1FrontToBackEndWorkloadConvertor
        extends FrontToBackEndWorkloadConvertor {

    /**
     * @param nonCompressedTrackSize non compressed track size.
     * @param compressedTrackSize    compressed track size.
     * @param sectorSize             sector size.
     * @param hyperCount             Hyper count
     */
    public Raid1FrontToBackEndWorkloadConvertor(int nonCompressedTrackSize, int compressedTrackSize,
                                                int sectorSize, int hyperCount) {
        super(nonCompressedTrackSize, compressedTrackSize, sectorSize, hyperCount);
    }

    /**
     * Convert front end write misses to back end.
     * Add reads for small write updates.
     *
     * @param backEndWorkload  Back end workload pool.
     * @param frontEndWorkload Front end workload pool.
     * @param poolWorkload     The pool workload.
     * @param isCompressed     is the pool compressed.
     */
    @Override
    public void convertWriteMiss(DWorkload backEndWorkload,
                                 DWorkload frontEndWorkload,
                                 DWorkload poolWorkload,
                                 boolean isCompressed) {
        // Mirror factor: 1 only when hyperCount is exactly 1, otherwise 2.
        double factor = (getHyperCount() == 1) ? 1.0 : 2.0;
        QuantitySizeSeriesOT beWriteRequests;
        QuantitySizeSeriesOT feWriteMisses;
        // Assigned only on the compressed path.
        QuantitySizeSeriesOT fullTrackBeRead = null;
        QuantitySizeSeriesOT compressedReads;
        QuantitySizeSeriesOT writeData;
        QuantitySizeSeriesOT readData;
        // First we handle front end write misses:
        feWriteMisses = frontEndWorkload
                .get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);

        // Converting write misses to back end (taking into account small writes)
        beWriteRequests = ConvertWritesToRequests(feWriteMisses, nonCompressedTrackSize, getSectorSize());

        if (isCompressed) {
            compressedReads = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class);
            writeData = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.CompressedWriteR1, QuantitySizeSeriesOT.class);

            // copy quantity only, not size:
            fullTrackBeRead = SeriesOTFactories
                    .getQuantitySizeOTFactory().Create(beWriteRequests.getQuantity(), compressedTrackSize);

            // Applied after fullTrackBeRead takes its quantity. Moving it earlier would double the
            // compressed full-track reads as well as the writes.
            beWriteRequests.Multiply(factor);

            compressedReads.Add(fullTrackBeRead);
            // Called before the Add so the requests added to writeData carry the compressed write
            // size.
            setCompressedWriteSize(beWriteRequests);
            writeData.Add(beWriteRequests);
        } else {
            // Uncompressed RAID 1 writes go to WriteDataR1 only; no read-from-write counter is
            // added.
            beWriteRequests.Multiply(factor);

            writeData = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.WriteDataR1, QuantitySizeSeriesOT.class);
            writeData.Add(beWriteRequests);

            // Handling Small Writes
            readData = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.ReadData, QuantitySizeSeriesOT.class);
            // The extra reads come from the front end misses, so the mirror factor does not touch
            // them.
            readData.Add(calculateSmallWritesExtraReads(feWriteMisses));
        }

    }

    /**
     * Convert front end sequential writes to back end
     *
     * @param backEndWorkload  Back end workload pool.
     * @param frontEndWorkload Front end workload pool.
     * @param isCompressed     is the pool compressed.
     */
    @Override
    public void convertSeqWrite(DWorkload backEndWorkload,
                                DWorkload frontEndWorkload,
                                boolean isCompressed) {
        // Same mirror factor as for write misses: 1 for a single hyper, otherwise 2.
        double factor = (getHyperCount() == 1) ? 1.0 : 2.0;
        QuantitySizeSeriesOT beSeqWrites;
        QuantitySizeSeriesOT feSeqWrites;
        QuantitySizeSeriesOT seqWriteBackendField;

        // convert front end sequential writes to back end:
        feSeqWrites = frontEndWorkload
                .get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);

        beSeqWrites = convertToTracks(feSeqWrites, nonCompressedTrackSize);
        beSeqWrites.Multiply(factor);

        if (isCompressed) {
            seqWriteBackendField = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.CompressedSeqWrite, QuantitySizeSeriesOT.class);

            // The track count is kept and only the size is replaced by the compressed track size.
            beSeqWrites.setSize(compressedTrackSize);
        } else {
            seqWriteBackendField = backEndWorkload
                    .get(CounterNames.Vmax.BackEnd.SeqWrite, QuantitySizeSeriesOT.class);
        }
        seqWriteBackendField.Add(beSeqWrites);
        saveOriginalSW(backEndWorkload, frontEndWorkload);
    }

    /**
     * Convert front end dedup writes (and dedup lru) to back end for RAID 1.
     * Handles dedup lru collisions.
     *
     * @param backEndWorkload  Back end workload pool.
     * @param frontEndWorkload Front end workload pool.
     * @param poolWorkload     The pool workload.
     * @param inputDedupRatio  The input dedup ratio.
     */
    @Override
    public void convertDedupWrites(DWorkload backEndWorkload,
                                   DWorkload frontEndWorkload,
                                   DWorkload poolWorkload,
                                   double inputDedupRatio) {
        // Mirror factor, applied to both random and sequential dedup writes below.
        double factor = (getHyperCount() == 1) ? 1.0 : 2.0;
        QuantitySizeSeriesOT feWriteMisses;
        QuantitySizeSeriesOT beWriteRequests;
        QuantitySizeSeriesOT feSeqWrites;
        QuantitySizeSeriesOT beSeqWrites;
        QuantitySizeSeriesOT edsSeqWrite;
        QuantitySizeSeriesOT dedupWrites;

        feWriteMisses = frontEndWorkload
                .get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);

        // Converting write misses to back end (taking into account small writes)
        beWriteRequests = ConvertWritesToRequests(feWriteMisses, nonCompressedTrackSize, getSectorSize());

        feSeqWrites = frontEndWorkload
                .get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);

        beSeqWrites = convertToTracks(feSeqWrites, nonCompressedTrackSize);

        DedupData dedupData = new DedupData(poolWorkload, inputDedupRatio, beWriteRequests, beSeqWrites).invoke();
        DoubleSeriesOT dedupTracks = dedupData.getDedupTracks();
        DoubleSeriesOT oneMinusDedupRatio = dedupData.getOneMinusDedupRatio();

        // Collision reads use dedupTracks before beWriteRequests is replaced on the next line.
        addDedupCollisionReads(backEndWorkload, dedupTracks);
        // The returned series replaces beWriteRequests, and only that series receives the mirror
        // factor and compressed size.
        beWriteRequests = updateDedupCountersDueToLruWrite(backEndWorkload, beWriteRequests, oneMinusDedupRatio);

        // apply the mirror factor (1 for a single hyper, otherwise 2):
        beWriteRequests.Multiply(factor);

        // handling dedup write misses:
        dedupWrites = backEndWorkload
                .get(CounterNames.Vmax.BackEnd.DedupWriteR1, QuantitySizeSeriesOT.class);

        setCompressedWriteSize(beWriteRequests);
        dedupWrites.Add(beWriteRequests);

        // Called before the sequential quantity is scaled below, so it sees the full sequential
        // track count.
        addFullTrackCompressedReadFromWrite(backEndWorkload, beSeqWrites.getQuantity());

        edsSeqWrite = backEndWorkload
                .get(CounterNames.Vmax.BackEnd.EdsDedupSeqWrite, QuantitySizeSeriesOT.class);
        // EdsDedupSeqWrite gets the sequential tracks before the dedup ratio, the mirror factor
        // and the compressed size are applied.
        edsSeqWrite.Add(beSeqWrites);

        // writing actual number of compressed sequential write requests.
        // Quantity will be multiplied by uncompressed to compressed dedup ratio (which is actually one
        // minus the dedup ratio).
        beSeqWrites.getQuantity().Multiply(oneMinusDedupRatio);

        // apply the mirror factor to sequential writes as well
        beSeqWrites.Multiply(factor);

        beSeqWrites.setSize(compressedTrackSize);

        // For example, 100 sequential tracks with a dedup ratio of 0.4 become 100 * 0.6 * 2 = 120
        // compressed-size writes on two hypers.
        dedupWrites.Add(beSeqWrites);
        saveOriginalSW(backEndWorkload, frontEndWorkload);
    }

    /**
     * Returns EDS dedup LRU writes counter for RAID 1.
     *
     * @param backEndWorkload Back end workload pool.
     * @return EDS dedup LRU writes counter for RAID 1.
     */
    @Override
    protected QuantitySizeSeriesOT getEdsDedupLruWrite(DWorkload backEndWorkload) {
        // RAID 1 uses the R1 variant of the LRU write counter.
        QuantitySizeSeriesOT edsDedupLruWrite = backEndWorkload
                .get(CounterNames.Vmax.BackEnd.EdsDedupLruWriteR1, QuantitySizeSeriesOT.class);
        return edsDedupLruWrite;
    }
}
