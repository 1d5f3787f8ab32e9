/*
 * Picks and runs back-end workload derivations for a data pool, with compressed and uncompressed
 * variants chosen by static factory methods from an isCompressed flag. BackEndCalculations removes
 * a scaled sequential-write share from the DA write kilobytes. CopyWritesCalculation subtracts an
 * LRU back-end throughput from such a write series and turns the remainder into copy-write counts
 * in track-sized units. CopyReadsCalculation subtracts read-miss, sequential-read and
 * read-from-write throughput from the DA read kilobytes and stores the remainder as copy reads.
 * Results are written into QuantitySizeSeriesOT objects obtained from the pool workload, not
 * returned.
 */
package com.emc.performance.epl.model.vmax.components.datapools;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.converters.FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;

public class DataPoolCalculations {
	//BackEnd
	public static BackEndCalculations getBackEndCalculations(boolean isCompressed, double compressionRatio)
	{
		// Compressed pools scale the sequential-write share by compressionRatio; uncompressed
		// pools scale it by 1.
		if(isCompressed)
			return new BackEndCalculations_Compression(compressionRatio);
		return new BackEndCalculations_NoCompression();
	}
	/**
	 * Subclasses supply only getSwExtraRatio; the write formula itself is shared.
	 */
	public static abstract class BackEndCalculations
	{
		public abstract double getSwExtraRatio();
		public DoubleSeriesOT calculateBackendWriteKbNoSw(DataPoolWorkloadV3 poolWorkload, double seqWriteRatio)
		{
			// Multiply is applied to the Clone() result, not to the series returned by
			// getThroughput.
			DoubleSeriesOT SeqWriteThroughput = ((QuantitySizeSeriesOT)poolWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite)).getThroughput().Clone();
			// Example: 1000 sequential-write KB/s with seqWriteRatio 0.5 and a compression ratio
			// of 2 gives 1000 to remove; without compression the same inputs give 500.
			SeqWriteThroughput.Multiply(seqWriteRatio * getSwExtraRatio());		
			

			DoubleSeriesOT DAWriteKB_NoSW = poolWorkload.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class).Clone();
			DAWriteKB_NoSW.Subtract(SeqWriteThroughput);
			// The difference goes below zero when the scaled sequential writes exceed the DA
			// writes. SetMinValue(0) is applied to that difference before it is returned.
			DAWriteKB_NoSW.SetMinValue(0);
			return DAWriteKB_NoSW;
		}
	}
	public static class BackEndCalculations_NoCompression extends BackEndCalculations
	{
		public double getSwExtraRatio()
		{
			return 1;
		}
	}
	public static class BackEndCalculations_Compression extends BackEndCalculations
	{
		private double compressionRatio;
		
		public BackEndCalculations_Compression(double compressionRatio)
		{
			this.compressionRatio = compressionRatio;
		}
		public double getSwExtraRatio()
		{
			return compressionRatio;
		}
	}
	
	//LRU Writes
	public static LRUWritesCalculations.ILRUWritesCalulation getLruWritesCalculation(boolean isCompressed,int compressedTrackSize,int nonCompressedTrackSize,int sectorSize, boolean useWPCounters)
	{
		// useWPCounters selects the WP family, otherwise the WM family, and isCompressed picks the
		// variant within it. The WP compressed constructor takes the non-compressed size first,
		// while the WM compressed one takes the compressed size first.
		if(useWPCounters)
		{
			if(isCompressed)
				return new LRUWritesCalculations.CalculationWP_Compression(nonCompressedTrackSize, compressedTrackSize,sectorSize);
			return new LRUWritesCalculations.CalculationWP(nonCompressedTrackSize,sectorSize);
		}
		else
		{
			if(isCompressed)
				return new LRUWritesCalculations.CalculationWM_Compression(compressedTrackSize, nonCompressedTrackSize,sectorSize);
			return new LRUWritesCalculations.CalculationWM_NoCompression(nonCompressedTrackSize,sectorSize);
		}
	}
	//CopyWrites
	public static CopyWritesCalculation getCopyWritesCalculation(boolean isCompressed,int compressedTrackSize,int nonCompressedTrackSize)
	{
		if(isCompressed)
			return new CopyWritesCalculation_Compression(compressedTrackSize);
		
		return new CopyWritesCalculation_NoCompression(nonCompressedTrackSize);
		
	}
	public static abstract class CopyWritesCalculation
	{
		/**
		 * Copy writes are the part of the DA writes left after the LRU back-end throughput.
		 * SetMinValue(0) is applied to that remainder before the subclass converts it to counts.
		 */
		public void calculate(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT DAWriteKB_NoSW, DoubleSeriesOT lruBackendTP)
		{
			DoubleSeriesOT extraDAKbytesWrittenPerSec = DoubleSeriesOT.Subtract(DAWriteKB_NoSW, lruBackendTP);
			extraDAKbytesWrittenPerSec.SetMinValue(0);
			
			calculateCopyWrites(poolWorkload, extraDAKbytesWrittenPerSec);
		}
		
		public abstract void calculateCopyWrites(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT extraDAKbytesWrittenPerSec);
	}
	public static class CopyWritesCalculation_NoCompression extends CopyWritesCalculation
	{
		private int NonCompressedTrackSize;
		
		public CopyWritesCalculation_NoCompression(int nonCompressedTrackSize)
		{
			this.NonCompressedTrackSize = nonCompressedTrackSize;
		}
		@Override
		public void calculateCopyWrites(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT extraDAKbytesWrittenPerSec)
		{
			QuantitySizeSeriesOT copyWrites = poolWorkload.get(CounterNames.Vmax.BackEnd.CopyWrite, QuantitySizeSeriesOT.class);
			// The count is the remaining rate divided by the track size: 1280 over a track size of
			// 128 gives 10, stored with size 128.
			copyWrites.setQuantity(DoubleSeriesOT.DivideZero(extraDAKbytesWrittenPerSec, NonCompressedTrackSize));
			copyWrites.setSize(NonCompressedTrackSize);
		}
	}
	public static class CopyWritesCalculation_Compression extends CopyWritesCalculation
	{
		private int CompressedTrackSize;
		
		public CopyWritesCalculation_Compression(int compressedTrackSize)
		{
			this.CompressedTrackSize = compressedTrackSize;
		}
		@Override
		public void calculateCopyWrites(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT extraDAKbytesWrittenPerSec)
		{
			// Compressed pools write to CompressedCopyWrite and divide by the compressed track
			// size instead.
			QuantitySizeSeriesOT copyWrites = poolWorkload.get(CounterNames.Vmax.BackEnd.CompressedCopyWrite, QuantitySizeSeriesOT.class);
			copyWrites.setQuantity(DoubleSeriesOT.DivideZero(extraDAKbytesWrittenPerSec, CompressedTrackSize));
			copyWrites.setSize(CompressedTrackSize);
		}
	}
	
	//CopyReads
	public static CopyReadsCalculation getCopyReadsCalculation(boolean isCompressed,int compressedTrackSize,double compressionRatio,int nonCompressedTrackSize,int sectorSize)
	{
		if(isCompressed)
			return new CopyReadsCalculation_Compression(compressedTrackSize,compressionRatio,nonCompressedTrackSize,sectorSize);
		
		return new CopyReadsCalculation_NoCompression(nonCompressedTrackSize,sectorSize);
	}
	public static abstract class CopyReadsCalculation
	{
		/**
		 * Private to this class, so CopyReadsCalculation_NoCompression keeps its own copy of the
		 * track size.
		 */
		private int NonCompressedTrackSize;
		private int SectorSize;
		
		public CopyReadsCalculation(int nonCompressedTrackSize, int sectorSize)
		{
			this.NonCompressedTrackSize = nonCompressedTrackSize;
			this.SectorSize = sectorSize;
		}
		
		public void calculate(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT readFromWriteTP)
		{
			DoubleSeriesOT daKBRead = poolWorkload.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_READ_PER_SEC, DoubleSeriesOT.class);
			QuantitySizeSeriesOT readMisses = poolWorkload.get(CounterNames.Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class);
			QuantitySizeSeriesOT sequentialReads = poolWorkload.get(CounterNames.Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class);
			
			// The subtractions below act on this Clone() result, not on the series obtained from
			// the workload.
			DoubleSeriesOT extraDAKbytesReadPerSec = daKBRead.Clone();
			
			// Read misses are converted to requests using the uncompressed track size in both
			// variants; the variants differ only in how the requests become throughput.
			QuantitySizeSeriesOT readMissRequests = FrontToBackEndWorkloadConvertor.ConvertReadsToRequests(readMisses, NonCompressedTrackSize, SectorSize);
			DoubleSeriesOT readMissTP = calculateReadMissTP(readMissRequests);
			// Read misses, sequential reads and read-from-write throughput are subtracted in turn.
			// SetMinValue(0) is applied only once, after all three, so a value that goes negative
			// partway through is not adjusted until then.
			extraDAKbytesReadPerSec.Subtract(readMissTP);
			
			DoubleSeriesOT seqReadTP = calculateSeqReadTP(sequentialReads);
			extraDAKbytesReadPerSec.Subtract(seqReadTP);
			
			extraDAKbytesReadPerSec.Subtract(readFromWriteTP);
			
			extraDAKbytesReadPerSec.SetMinValue(0);
			
			// The subclass chooses both the divisor and the target series, so a compressed pool
			// counts in compressed tracks under CompressedCopyRead.
			int trackSize = getTrackSize();
			QuantitySizeSeriesOT copyReads = getCopyReads(poolWorkload);
			copyReads.setQuantity(DoubleSeriesOT.DivideZero(extraDAKbytesReadPerSec, trackSize));
			copyReads.setSize(trackSize);
		}
		
		protected abstract DoubleSeriesOT calculateReadMissTP(QuantitySizeSeriesOT readMissRequests);
		protected abstract DoubleSeriesOT calculateSeqReadTP(QuantitySizeSeriesOT sequentialReads);
		protected abstract int getTrackSize();
		protected abstract QuantitySizeSeriesOT getCopyReads(DataPoolWorkloadV3 poolWorkload);
	}
	public static class CopyReadsCalculation_NoCompression extends CopyReadsCalculation
	{
		private int NonCompressedTrackSize;
		
		public CopyReadsCalculation_NoCompression(int nonCompressedTrackSize,int sectorSize)
		{
			super(nonCompressedTrackSize,sectorSize);
			this.NonCompressedTrackSize = nonCompressedTrackSize;
		}
		
		@Override
		protected DoubleSeriesOT calculateReadMissTP(QuantitySizeSeriesOT readMissRequests)
		{
			return readMissRequests.getThroughput();
		}
		@Override
		protected DoubleSeriesOT calculateSeqReadTP(QuantitySizeSeriesOT sequentialReads)
		{
			return sequentialReads.getThroughput();
		}
		@Override
		protected int getTrackSize()
		{
			return this.NonCompressedTrackSize;
		}
		@Override
		protected QuantitySizeSeriesOT getCopyReads(DataPoolWorkloadV3 poolWorkload)
		{
			return poolWorkload.get(CounterNames.Vmax.BackEnd.CopyRead, QuantitySizeSeriesOT.class);
		}
	}
	public static class CopyReadsCalculation_Compression extends CopyReadsCalculation
	{
		private int CompressedTrackSize;
		private double CompressionRatio;
		
		public CopyReadsCalculation_Compression(int compressedTrackSize,double compressionRatio,int nonCompressedTrackSize,int sectorSize)
		{
			super(nonCompressedTrackSize,sectorSize);
			this.CompressedTrackSize = compressedTrackSize;
			this.CompressionRatio = compressionRatio;
		}
		
		@Override
		protected DoubleSeriesOT calculateReadMissTP(QuantitySizeSeriesOT readMissRequests)
		{
			// Throughput is the request count times the compressed track size, ignoring the
			// request size: 10 requests per second with a track size of 64 gives 640.
			DoubleSeriesOT readMissTP = readMissRequests.getQuantity().Clone();
			readMissTP.Multiply((double) this.CompressedTrackSize);
			return readMissTP;
		}
		@Override
		protected DoubleSeriesOT calculateSeqReadTP(QuantitySizeSeriesOT sequentialReads)
		{
			DoubleSeriesOT seqReadTP = sequentialReads.getThroughput();
			// Sequential-read throughput is scaled by CompressionRatio: 800 at a ratio of 0.5
			// gives 400.
			seqReadTP.Multiply(this.CompressionRatio);
			return seqReadTP;
		}
		@Override
		protected int getTrackSize()
		{
			return this.CompressedTrackSize;
		}
		@Override
		protected QuantitySizeSeriesOT getCopyReads(DataPoolWorkloadV3 poolWorkload)
		{
			return poolWorkload.get(CounterNames.Vmax.BackEnd.CompressedCopyRead, QuantitySizeSeriesOT.class);
		}
	}
}
