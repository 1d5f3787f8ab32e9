package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload;

/**
 * Base for turning front-end workload counters into back-end counters. Read and snap conversion
 * live here. Subclasses supply write miss, sequential write and dedup write conversion.
 */
public abstract class FrontToBackEndWorkloadConvertor {
    private int sectorSize;
    private int hyperCount;
    protected int nonCompressedTrackSize;
    protected int compressedTrackSize;
    protected int compressedTrackPortion;


    public FrontToBackEndWorkloadConvertor(int nonCompressedTrackSize, int compressedTrackSize, int sectorSize, int hyperCount) {
        this.nonCompressedTrackSize = nonCompressedTrackSize;
        this.compressedTrackSize = compressedTrackSize;
        // A quarter of the compressed track, truncated by integer division. For example, a
        // compressed track of 10 gives 2.
        this.compressedTrackPortion = compressedTrackSize / 4;
        this.sectorSize = sectorSize;
        this.hyperCount = hyperCount;
    }

    protected final int getSectorSize() {
        return sectorSize;
    }

    protected final int getHyperCount() {
        return hyperCount;
    }

    public final void convertReadMiss(DWorkload backEndWorkload, DWorkload frontEndWorkload,
                                      boolean isCompressed) {
        convertReadMiss(backEndWorkload, frontEndWorkload, isCompressed, false);
    }

    /**
     * Read misses become requests at least one sector long. A compressed read is either a whole
     * compressed track or a quarter-track fraction of it, depending on fullTrackCompressed.
     */
    public final void convertReadMiss(DWorkload backEndWorkload, DWorkload frontEndWorkload,
                                      boolean isCompressed, boolean fullTrackCompressed) {
        QuantitySizeSeriesOT feReadMiss  = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT beReads     = ConvertReadsToRequests(feReadMiss, nonCompressedTrackSize, sectorSize);
        Object readDataKey;
        if(isCompressed)
        {
            readDataKey = CounterNames.Vmax.BackEnd.CompressedRead;
            if (fullTrackCompressed)
                beReads.setSize(compressedTrackSize);
            else
                setCompressedWriteSize(beReads);
        }
        else
        {
            readDataKey = CounterNames.Vmax.BackEnd.ReadData;
        }

        // instanceof is false for null or any other type, so in that case the converted reads are
        // dropped without error.
        Object readData = backEndWorkload.get(readDataKey);
        if (readData instanceof QuantitySizeSeriesOT)
            ((QuantitySizeSeriesOT)readData).Add(beReads);
    }

    /**
     * Does nothing when there is no pool workload.
     */
    public void convertSnap(DWorkload backEndWorkload, DWorkload poolWorkload) {
        DoubleSeriesOT redirectOnWriteCount = null;
        DoubleSeriesOT copyOnWriteCount = null;
        if (poolWorkload == null)
            return;
        // Clone the Redirect on Write Count and Copy on Write Count.
        redirectOnWriteCount = poolWorkload.get(CounterNames.Vmax.Pool.RedirectOnWriteCount, DoubleSeriesOT.class).Clone();
        copyOnWriteCount = poolWorkload.get(CounterNames.Vmax.Pool.CopyOnWriteCount, DoubleSeriesOT.class).Clone();
        // The size is zero at every timestamp, so the EDS snap counters accumulate counts only.
        DoubleSeriesOT size = SeriesOTFactories.getDoubleOTFactory().Create(backEndWorkload.getNumberOfTimestamps(), 0.0);

        if (redirectOnWriteCount != null) {
            QuantitySizeSeriesOT redirectOnWriteEds = backEndWorkload.get(CounterNames.Vmax.BackEnd.EdsRedirectOnWrite, QuantitySizeSeriesOT.class);
            redirectOnWriteEds.Add(redirectOnWriteCount, size);
        }
        if (copyOnWriteCount != null) {
            QuantitySizeSeriesOT copyOnWriteEds = backEndWorkload.get(CounterNames.Vmax.BackEnd.EdsCopyOnWrite, QuantitySizeSeriesOT.class);
            copyOnWriteEds.Add(copyOnWriteCount, size);
        }
    }

    protected void addFullTrackCompressedReadFromWrite(DWorkload backEndWorkload, QuantitySizeSeriesOT feWriteRequests) {
        addFullTrackCompressedReadFromWrite(backEndWorkload, feWriteRequests, 1.0);
    }

    /**
     * The multiply is skipped for the default factor of 1.0.
     */
    protected void addFullTrackCompressedReadFromWrite(DWorkload backEndWorkload, QuantitySizeSeriesOT feWriteRequests, double factor) {
        QuantitySizeSeriesOT fullTrackReads = ConvertWritesToFullTrackRequests(feWriteRequests);
        if (factor != 1.0)
            fullTrackReads.Multiply(factor);
        QuantitySizeSeriesOT readData = backEndWorkload.get(CounterNames.Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class);
        readData.Add(fullTrackReads);
    }

    /**
     * Takes plain track counts and turns each one into a read of one compressed track.
     */
    protected void addFullTrackCompressedReadFromWrite(DWorkload backEndWorkload, DoubleSeriesOT feWriteRequests) {
        QuantitySizeSeriesOT trackReads = SeriesOTFactories.getQuantitySizeOTFactory().Create(feWriteRequests, compressedTrackSize);
        QuantitySizeSeriesOT readField = backEndWorkload.get(CounterNames.Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class);
        readField.Add(trackReads);
    }

    /**
     * The minimal size equals the track size, so every small write claims a whole track. All
     * requests are then resized to one compressed track.
     */
    private QuantitySizeSeriesOT ConvertWritesToFullTrackRequests(QuantitySizeSeriesOT feWrites) {
        QuantitySizeSeriesOT fullTrackReads = ConvertWritesToRequests(feWrites, nonCompressedTrackSize, nonCompressedTrackSize);
        fullTrackReads.setSize(compressedTrackSize);

        return fullTrackReads;
    }

    /**
     * Converts sequential reads by throughput into whole tracks. The unconverted front-end series
     * is also added to RawSR.
     */
    public final void convertSeqRead(DWorkload backEndWorkload, DWorkload frontEndWorkload,
                                      boolean isCompressed) {
        QuantitySizeSeriesOT feSeqRead  = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT beSeqReads = convertToTracks(feSeqRead, 1.0, nonCompressedTrackSize);

        Object seqReadKey;
        if(isCompressed)
        {
            seqReadKey = CounterNames.Vmax.BackEnd.CompressedSeqRead;
            beSeqReads.setSize(compressedTrackSize);
        }
        else
        {
            seqReadKey = CounterNames.Vmax.BackEnd.SeqRead;
        }

        QuantitySizeSeriesOT seqRead = (QuantitySizeSeriesOT)backEndWorkload.get(seqReadKey);
        seqRead.Add(beSeqReads);
        // keep the original front-end sequential reads in the raw counter of the BE
        QuantitySizeSeriesOT rawSeqRead = (QuantitySizeSeriesOT)backEndWorkload.get(CounterNames.Vmax.BackEnd.RawSR);
        rawSeqRead.Add(feSeqRead);
    }

    public abstract void convertWriteMiss(DWorkload backEndWorkload, DWorkload frontEndWorkload,
                                      DWorkload poolWorkload, boolean isCompressed);

    public abstract void convertSeqWrite(DWorkload backEndWorkload, DWorkload frontEndWorkload,
                                      boolean isCompressed);

    public abstract void convertDedupWrites(DWorkload backEndWorkload, 
            								DWorkload frontEndWorkload, 
            								DWorkload poolWorkload, 
            								double inputDedupRatio);

    protected void saveOriginalSW(DWorkload backEndWorkload, DWorkload frontEndWorkload) {
        // save the original SW tracks to the RawSW field of the BE
        //TODO: Consider setting the size.
        QuantitySizeSeriesOT feSeqWrite = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT rawSeqWrite = (QuantitySizeSeriesOT)backEndWorkload.get(CounterNames.Vmax.BackEnd.RawSW);
        rawSeqWrite.Add(feSeqWrite);
    }

    /**
     * The two masks are complements. A size exactly equal to trackSize counts as "smaller", so
     * each timestamp falls into exactly one mask.
     */
    public static DoubleSeriesOT CreateTrackMask(DoubleSeriesOT size, boolean isSmallerThanSize, int trackSize) {
        DoubleSeriesOT trackMask = size.Clone();
        if(isSmallerThanSize)
            trackMask = DoubleSeriesOT.ApplyFunction(trackMask, x -> x > trackSize ? 0.0 : 1.0);
        else
            trackMask = DoubleSeriesOT.ApplyFunction(trackMask, x -> x > trackSize ? 1.0 : 0.0);

        return trackMask;
    }

    /**
     * Example with track 128 and sector 8: 100 reads of size 4 become 100 requests of size 8. 10
     * reads of size 512 become 10*512/128 = 40 requests of size 128.
     */
    public static QuantitySizeSeriesOT ConvertReadsToRequests(QuantitySizeSeriesOT original, int trackSize, int sectorSize) {
        DoubleSeriesOT gtTrackMask = CreateTrackMask(original.getSize(), false, trackSize);
        DoubleSeriesOT ltTrackMask = CreateTrackMask(original.getSize(), true, trackSize);

        // We treat quantities lower or equal to track size as is
        // q(q<track) = q*(size < track)
        // s(q<track) = max(s, block)
        DoubleSeriesOT quantity = original.getQuantity().Clone();
        quantity.Multiply(ltTrackMask);
        DoubleSeriesOT size = original.getSize().Clone();
        // The sector floor is applied everywhere, but the quantity is already zero where the size
        // is above the track.
        size = DoubleSeriesOT.Max(size, sectorSize);
        QuantitySizeSeriesOT requests = SeriesOTFactories.getQuantitySizeOTFactory().Create(quantity, size);

        // Add the quantities that are above track size:
        // q(size>track) = size * qty/track
        // s = track;
        quantity = original.getQuantity().Clone();
        quantity.Multiply(gtTrackMask);
        quantity.Multiply(original.getSize());
        quantity.Divide(trackSize);
        size = SeriesOTFactories.getDoubleOTFactory().Create(quantity.getCount(), trackSize);
        requests.Add(SeriesOTFactories.getQuantitySizeOTFactory().Create(quantity, size));

        return requests;
    }

    /**
     * Example with track 128: 10 writes of 512 give throughput 5120, which becomes 40 track
     * writes. Small writes keep their count, with the size raised to minimalSize.
     */
    public static QuantitySizeSeriesOT ConvertWritesToRequests(QuantitySizeSeriesOT frontEndWrites,
                                                               int trackSize,
                                                               int minimalSize) {
        // Write stream can be composed of multiple write sizes. We use multiple assumptions in order to reduce it
        // to a single write size while minimizing the effect on accuracy.
        // - Writes are composed of small writes (below track size) and large writes (above track size)
        // - Small writes are written to separate tracks
        // - Large writes are guaranteed to be hitting tracks

        DoubleSeriesOT size = frontEndWrites.getSize().Clone();
        DoubleSeriesOT gtTrackMask = CreateTrackMask(size, false, trackSize);
        DoubleSeriesOT ltTrackMask = CreateTrackMask(size, true, trackSize);

        // Calculate throughput to small tracks
        // - Creating a quantity/stream with size minimal and
        // - Quantity = quantity where size is lower than track size
        DoubleSeriesOT quantity = frontEndWrites.getQuantity().Clone();
        quantity.Multiply(ltTrackMask);
        size = DoubleSeriesOT.Max(size, minimalSize);
        QuantitySizeSeriesOT requests = SeriesOTFactories.getQuantitySizeOTFactory().Create(quantity, size);

        // We count tracks by the quantity of tracks and increase their size (throughput).
        // First calculate the throughput to tracks - convert to full tracks
        // - quantity = Throughput[size > track]/ track;
        // - size=track;
        quantity = frontEndWrites.getThroughput();
        quantity.Multiply(gtTrackMask);
        quantity.Divide(trackSize);
        requests.Add(SeriesOTFactories.getQuantitySizeOTFactory().Create(quantity, trackSize));

        return requests;
    }

    /**
     * Example with a track of 128: a size of 40 gives 40/32 = 1.25, rounded up to 2, then 0.5. A
     * size of 0 gives 0. Sizes above the track give fractions above 1.
     */
    public static DoubleSeriesOT CalculateTrackFraction(DoubleSeriesOT sizes, int nonCompressedTrackSize) {
        // calculate the number of tracks of the original size
        // 1. divide size by quarter of the NC size (i.e. how many tracks of the compressed size)
        // 2. round up (convert 0.25 to 1, etc)
        // 3. divide by 4 to get the fraction

        DoubleSeriesOT trackFraction = sizes.Clone();
        trackFraction.Divide(nonCompressedTrackSize / 4.0);
        trackFraction.ApplyFunction(x -> Math.ceil(x));
        trackFraction.Divide(4.0);

        return trackFraction;
    }

    /**
     * The size becomes fraction times compressed track. For example, a fraction of 0.5 with a
     * compressed track of 100 gives 50.
     */
    protected final void setCompressedWriteSize(QuantitySizeSeriesOT writes) {
        DoubleSeriesOT compressedWriteSize = CalculateTrackFraction(writes.getSize(), nonCompressedTrackSize);
        compressedWriteSize.Multiply((double) compressedTrackSize);
        writes.setSize(compressedWriteSize);
    }

    /**
     * Passes applyFactor false, so the -1 factor is never applied.
     */
    public final static QuantitySizeSeriesOT convertToTracks(QuantitySizeSeriesOT frontEndWorkload,
                                                      int trackSize) {
        return convertToTracks(frontEndWorkload, -1, trackSize, false);
    }

    protected final QuantitySizeSeriesOT convertToTracks(QuantitySizeSeriesOT frontEndWorkload,
                                                 double factor,
                                                 int trackSize) {
        return convertToTracks(frontEndWorkload, factor, trackSize, true);
    }

    private final static QuantitySizeSeriesOT convertToTracks(QuantitySizeSeriesOT frontEndWorkload,
                                                              double factor,
                                                              int trackSize,
                                                              boolean applyFactor) {
        // Example: 1000 requests of 64 with a track of 128 give 500 track requests, then times
        // factor when applied.
        DoubleSeriesOT quantity = frontEndWorkload.getThroughput();
        quantity.Divide(trackSize);

        if(applyFactor)
            quantity.Multiply(factor);

        QuantitySizeSeriesOT workloadInTrackSize = SeriesOTFactories.getQuantitySizeOTFactory().Create(quantity, trackSize);

        return workloadInTrackSize;
    }

    /**
     * Writes below 85% of a sector count as extra sector-sized reads. With a sector of 8 the cut
     * is 6.8, so writes of 4 count and writes of 7 do not.
     */
    protected QuantitySizeSeriesOT calculateSmallWritesExtraReads(QuantitySizeSeriesOT frontendWorkload) {

        // When the write sizes are smaller than the sector size then we may get read request in order to refresh a block
        DoubleSeriesOT writeQuantity = frontendWorkload.getQuantity().Clone();
        DoubleSeriesOT writeFilter = frontendWorkload.getSize().Clone();
        writeFilter = DoubleSeriesOT.ApplyFunction(writeFilter, x -> x < getSectorSize()  * 0.85 ? 1.0 : 0.0);
        DoubleSeriesOT newWriteQuantity = writeFilter.Clone();
        newWriteQuantity.Multiply(writeQuantity);
        return SeriesOTFactories.getQuantitySizeOTFactory().Create(newWriteQuantity, getSectorSize());
    }

    /**
     * The LRU counter and the full-track compressed read get the unscaled requests. Only the
     * returned clone is scaled by 1 minus the dedup ratio.
     */
    protected QuantitySizeSeriesOT updateDedupCountersDueToLruWrite(DWorkload backEndWorkload,
                                                                    QuantitySizeSeriesOT beWriteRequests,
                                                                    DoubleSeriesOT oneMinusDedupRatio) {
        // Write counts one minus dedup ratio times the current write misses (full tracks are slightly less likely to dedupe, by approximation they are similar)
        QuantitySizeSeriesOT edsDedupLruWrite = getEdsDedupLruWrite(backEndWorkload);
        edsDedupLruWrite.Add(beWriteRequests);

        // take compressed read from the original write since now we are sure that we need the full track
        addFullTrackCompressedReadFromWrite(backEndWorkload, beWriteRequests);

        // count the write requests in size compressed*(1-dedup ratio)
        beWriteRequests = beWriteRequests.Clone();
        beWriteRequests.getQuantity().Multiply(oneMinusDedupRatio);

        return beWriteRequests;
    }

    protected QuantitySizeSeriesOT getEdsDedupLruWrite(DWorkload backEndWorkload) {
        QuantitySizeSeriesOT edsDedupLruWrite = backEndWorkload.get(CounterNames.Vmax.BackEnd.EdsDedupLruWrite, QuantitySizeSeriesOT.class);
        return edsDedupLruWrite;
    }

    protected void addDaXor(DWorkload backEndWorkload, QuantitySizeSeriesOT feWriteMisses) {
        addDaXor(backEndWorkload, feWriteMisses, 1.0);
    }

    /**
     * Adds one XOR per write miss, times factor, with the size raised to at least one sector.
     */
    protected void addDaXor(DWorkload backEndWorkload, QuantitySizeSeriesOT feWriteMisses, double factor) {
        QuantitySizeSeriesOT daXor = backEndWorkload.get(CounterNames.Vmax.BackEnd.DaXor, QuantitySizeSeriesOT.class);
        DoubleSeriesOT additionalDaXorQuantity = feWriteMisses.getQuantity().Clone();
        if(factor != 1.0)
            additionalDaXorQuantity.Multiply(factor);

        DoubleSeriesOT additionalDaXorSize = feWriteMisses.getSize().Clone();
        additionalDaXorSize.SetMinValue(getSectorSize());
        QuantitySizeSeriesOT additionalDaXor = SeriesOTFactories.getQuantitySizeOTFactory().Create(additionalDaXorQuantity, additionalDaXorSize);
        daXor.Add(additionalDaXor);
    }

    /**
     * raidFactor is 2 only when lruFactor is exactly 3.0, and 1 otherwise.
     */
    protected void convertDedupWritesRaid5and6(DWorkload backEndWorkload, DWorkload frontEndWorkload, DWorkload poolWorkload, double inputDedupRatio, double lruFactor) {
        int raidFactor = (lruFactor == 3.0) ? 2 : 1;

        // Dedup write misses
        QuantitySizeSeriesOT feWriteMisses = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT beWriteRequests = ConvertWritesToRequests(feWriteMisses, nonCompressedTrackSize, getSectorSize());

        // dedup sequential writes
        QuantitySizeSeriesOT feSeqWrites = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT beSeqWrites = convertToTracks(feSeqWrites, nonCompressedTrackSize);

        // The dedup figures are taken from the unscaled write and sequential requests, before
        // beWriteRequests is replaced below.
        DedupData dedupData = new DedupData(poolWorkload, inputDedupRatio, beWriteRequests, beSeqWrites).invoke();
        DoubleSeriesOT dedupTracks = dedupData.getDedupTracks();
        DoubleSeriesOT oneMinusDedupRatio = dedupData.getOneMinusDedupRatio();

        addDedupCollisionReads(backEndWorkload, dedupTracks);

        beWriteRequests = updateDedupCountersDueToLruWrite(backEndWorkload, beWriteRequests, oneMinusDedupRatio);

        // add the dedup write misses - multiply by lruFactor.
        // take compressed read from the original write since now we are sure that we need the full track
        addFullTrackCompressedReadFromWrite(backEndWorkload, beWriteRequests, raidFactor);

        // We write (and read) requests with length that is compressed size
        // since we write multiple chunks (or read them) we need to multiply the quantity
        beWriteRequests.Multiply(lruFactor);
        QuantitySizeSeriesOT dedupWrites = backEndWorkload.get(CounterNames.Vmax.BackEnd.DedupWrite, QuantitySizeSeriesOT.class);
        // Set after the lruFactor multiply, so the quantity is already scaled when the size is
        // cut to a compressed-track fraction.
        setCompressedWriteSize(beWriteRequests);
        dedupWrites.Add(beWriteRequests);

        // Add Da Xor
        addDaXor(backEndWorkload, feWriteMisses);

        // For the sequential writes we read the dedup ratio percentages from their tracks
        // We consider these tracks as compressed read from writes
        addFullTrackCompressedReadFromWrite(backEndWorkload, beSeqWrites.getQuantity());

        // Count the dedup sequential writes (for bookkeeping)
        QuantitySizeSeriesOT edsSeqWrite = backEndWorkload.get(CounterNames.Vmax.BackEnd.EdsDedupSeqWrite, QuantitySizeSeriesOT.class);
        edsSeqWrite.Add(beSeqWrites);

        // If we are able to allocate the sequential frontendWorkload to single allocation chunk - we write sequential full chunks (hyper-count times compressed track)
        beSeqWrites.getQuantity().Multiply(oneMinusDedupRatio);
        // hyperCount must exceed raidFactor for a finite positive factor. For example, 4 hypers
        // with raidFactor 1 give 4/3.
        double swFactor = (double)getHyperCount()/(getHyperCount() - raidFactor);
        beSeqWrites.Multiply(swFactor);
        beSeqWrites.setSize(compressedTrackSize);
        QuantitySizeSeriesOT dedupOptimizedWrite = backEndWorkload.get(CounterNames.Vmax.BackEnd.DedupOptimizedWrite, QuantitySizeSeriesOT.class);
        dedupOptimizedWrite.Add(beSeqWrites);

        // Keeps the front-end sequential writes unconverted in RawSW.
        saveOriginalSW(backEndWorkload, frontEndWorkload);
    }

    protected void addDedupCollisionReads(DWorkload backEndWorkload, DoubleSeriesOT dedupTracks) {
        QuantitySizeSeriesOT dedupReads = backEndWorkload.get(CounterNames.Vmax.BackEnd.DedupRead, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT fullTrackBeRead = SeriesOTFactories.getQuantitySizeOTFactory().Create(dedupTracks, compressedTrackSize);
        dedupReads.Add(fullTrackBeRead);
    }

    /**
     * Holds the dedup ratio and dedup track counts. invoke must run before the getters, which
     * return null until then.
     */
    protected class DedupData {
        private DWorkload poolWorkload;
        private double inputDedupRatio;
        private QuantitySizeSeriesOT beWriteRequests;
        private QuantitySizeSeriesOT beSeqWrites;
        private DoubleSeriesOT oneMinusDedupRatio;
        private DoubleSeriesOT dedupTracks;

        public DedupData(DWorkload poolWorkload, double inputDedupRatio, QuantitySizeSeriesOT beWriteRequests, QuantitySizeSeriesOT beSeqWrites) {
            this.poolWorkload = poolWorkload;
            this.inputDedupRatio = inputDedupRatio;
            this.beWriteRequests = beWriteRequests;
            this.beSeqWrites = beSeqWrites;
        }

        public DoubleSeriesOT getOneMinusDedupRatio() {
            return oneMinusDedupRatio;
        }

        public DoubleSeriesOT getDedupTracks() {
            return dedupTracks;
        }

        public DedupData invoke() {
            // calculate the dedup ratio, which will be used for the dedup percentage
            // first add together all the in the be of the write miss and seq write to make the total be requests
            DoubleSeriesOT totalBeRequests = DoubleSeriesOT.Add(beWriteRequests.getQuantity(), beSeqWrites.getQuantity());
            // If not provided - calculate dedup ratio the other way around
            if(inputDedupRatio >= 0) {
                // A non-negative input ratio is used as a constant at every timestamp and is not
                // clamped. For example, a ratio of 0.25 over 100 requests gives 25 dedup tracks
                // and 0.75 kept.
                oneMinusDedupRatio = SeriesOTFactories.getDoubleOTFactory().Create(poolWorkload.getNumberOfTimestamps(), 1.0-inputDedupRatio);
                dedupTracks = DoubleSeriesOT.Multiply(totalBeRequests, inputDedupRatio);
            } else {
                dedupTracks = poolWorkload.get(CounterNames.Vmax.Pool.DeduplicatedTracks, DoubleSeriesOT.class);
                // Without an input ratio, it comes from the pool's deduplicated tracks over the
                // total requests, and 1 minus it is then clamped to the range 0 to 1.
                DoubleSeriesOT dedupRatio = DoubleSeriesOT.DivideZero(dedupTracks, totalBeRequests);
                oneMinusDedupRatio = DoubleSeriesOT.Subtract(1.0, dedupRatio);
                oneMinusDedupRatio.SetMaxValue(1.0);
                oneMinusDedupRatio.SetMinValue(0.0);
            }
            return this;
        }
    }
}
