/*
 * Splits a data pool's front-end write misses, and in the CalculationWP family its write hits,
 * into WP and LRU write counts stored back on the pool workload, and fills two caller-supplied
 * series with the read-for-write (RDW) and LRU backend throughputs. CalculationWP stores front-end
 * hits as WP writes and misses as LRU writes directly, then derives both throughputs from the
 * misses. CalculationWM is a template: its calculate method fixes the order of steps and the pool
 * entries written, while subclasses supply the RFW throughput, the uncapped LRU throughput and the
 * LRU write count. The compression variants size backend traffic by the compressed track size
 * instead of the miss throughput.
 */
package com.emc.performance.epl.model.vmax.components.datapools;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.workload.converters.FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;

public class LRUWritesCalculations
{
	/**
	 * Implementations read WriteMiss (and WriteHit for CalculationWP) from poolWorkload, set WP
	 * and LRU entries on it, and overwrite both output series through CopyFrom.
	 */
	public interface ILRUWritesCalulation
	{
		void calculate(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT DAWriteKB_NoSW, double writesRatio, double rfwRatio, DoubleSeriesOT output_RDW_BETP, DoubleSeriesOT output_lruBackendTP);
	}

	/**
	 * Treats every front-end write hit as a WP write and every write miss as an LRU write, with no
	 * request conversion.
	 */
	public static class CalculationWP implements ILRUWritesCalulation
	{
		/**
		 * Protected so CalculationWP_Compression can size compressed writes; the base class itself
		 * never reads them.
		 */
		protected int NonCompressedTrackSize;
		protected int SectorSize;

		public CalculationWP(int nonCompressedTrackSize, int sectorSize)
		{
			NonCompressedTrackSize = nonCompressedTrackSize;
			SectorSize = sectorSize;
		}

		@Override
		public void calculate(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT DAWriteKB_NoSW, double writesRatio, double rfwRatio, DoubleSeriesOT output_RDW_BETP, DoubleSeriesOT output_lruBackendTP)
		{
			// Hits and misses are cloned before use and each stored entry gets its own Clone call.
			QuantitySizeSeriesOT writeHits = poolWorkload.get(Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class).Clone();
			QuantitySizeSeriesOT writeMisses = poolWorkload.get(Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class).Clone();
			poolWorkload.set(Vmax.Pool.WPWrites, writeHits.getQuantity().Clone());
			poolWorkload.set(Vmax.Pool.WPWritesSize, writeHits.getSize().Clone());
			poolWorkload.set(Vmax.Pool.LRUWrites, writeMisses.getQuantity().Clone());
			poolWorkload.set(Vmax.Pool.LRUWritesSize, writeMisses.getSize().Clone());

			// Both throughputs go through overridable hooks so the compression subclass can
			// replace either formula.
			calculateRDW_TP(writeMisses, DAWriteKB_NoSW, rfwRatio, output_RDW_BETP);

			calculateLRU_TP(writeMisses, DAWriteKB_NoSW, writesRatio, output_lruBackendTP);
		}		

		protected void calculateRDW_TP(QuantitySizeSeriesOT writeMisses, DoubleSeriesOT DAWriteKB_NoSW, double rfwRatio, DoubleSeriesOT output_RDW_BETP)
		{
			calculateBE_TP(writeMisses, DAWriteKB_NoSW, rfwRatio, output_RDW_BETP);
		}

		protected void calculateLRU_TP(QuantitySizeSeriesOT writeMisses, DoubleSeriesOT DAWriteKB_NoSW, double writesRatio, DoubleSeriesOT output_lruBackendTP)
		{
			calculateBE_TP(writeMisses, DAWriteKB_NoSW, writesRatio, output_lruBackendTP);
		}

		/**
		 * Per point, output = min(DAWriteKB_NoSW, miss throughput × ratio); with throughput 800,
		 * ratio 0.5 and DAWriteKB_NoSW 300, the result is min(300, 400) = 300.
		 */
		private void calculateBE_TP(QuantitySizeSeriesOT writeMisses, DoubleSeriesOT DAWriteKB_NoSW, double writesRatio, DoubleSeriesOT output)
		{
			DoubleSeriesOT maxLruBackendTP = writeMisses.getThroughput();
			maxLruBackendTP.Multiply(writesRatio);
			output.CopyFrom(DoubleSeriesOT.Min(DAWriteKB_NoSW, maxLruBackendTP));
		}
	
	}
	
	public static class CalculationWP_Compression extends CalculationWP
	{
		/**
		 * Compressed bytes written per track; the non-compressed size and sector size come from
		 * the base class.
		 */
		private int CompressedTrackSize;

		public CalculationWP_Compression(int nonCompressedTrackSize, int compressedTrackSize, int sectorSize)
		{
			super(nonCompressedTrackSize, sectorSize);
			CompressedTrackSize = compressedTrackSize;
		}

		@Override
		protected void calculateRDW_TP(QuantitySizeSeriesOT writeMisses, DoubleSeriesOT DAWriteKB_NoSW, double rfwRatio, DoubleSeriesOT output_RDW_BETP)
		{
			// RDW throughput = miss count × compressed track size × rfwRatio, not capped by
			// DAWriteKB_NoSW; 10 misses, track 64 and ratio 0.5 give 320.
			DoubleSeriesOT rdwBackendTP = writeMisses.getQuantity().Clone();
			rdwBackendTP.Multiply(CompressedTrackSize * rfwRatio);
			output_RDW_BETP.CopyFrom(rdwBackendTP);
		}

		@Override
		protected void calculateLRU_TP(QuantitySizeSeriesOT writeMisses, DoubleSeriesOT DAWriteKB_NoSW, double writesRatio, DoubleSeriesOT output_lruBackendTP)
		{
			// The per-miss backend size is the write size's track fraction scaled to the
			// compressed track size and raised to at least one sector, so if the compressed track
			// is 64 and SectorSize 8, a fraction giving 3.2 becomes 8.
			DoubleSeriesOT writeSize = FrontToBackEndWorkloadConvertor.CalculateTrackFraction(writeMisses.getSize(), NonCompressedTrackSize); 
			writeSize.Multiply((double) CompressedTrackSize);
			writeSize.SetMinValue(SectorSize);

			DoubleSeriesOT writeTP = writeMisses.getQuantity().Clone();
			writeTP.Multiply(writeSize);
			writeTP.Multiply(writesRatio);
			// Capped by DAWriteKB_NoSW, as in the non-compressed formula.
			output_lruBackendTP.CopyFrom(DoubleSeriesOT.Min(DAWriteKB_NoSW, writeTP));
		}

	}

	//Regular LRU Writes calculation
	public static class CalculationWM_NoCompression extends CalculationWM
	{
		/**
		 * The base class fields are private, so this subclass keeps its own copies of the same
		 * values.
		 */
		private int NonCompressedTrackSize;
		private int SectorSize;

		public CalculationWM_NoCompression(int nonCompressedTrackSize, int sectorSize)
		{
			super(nonCompressedTrackSize, sectorSize);
			NonCompressedTrackSize = nonCompressedTrackSize;
			SectorSize = sectorSize;
		}

		@Override
		protected void calculate_RFW_BETP(QuantitySizeSeriesOT writeMissRequests, DoubleSeriesOT DAWriteKB_NoSW, double rfwRatio, DoubleSeriesOT output_RDW_BETP)
		{
			// RFW throughput is the converted request throughput scaled by rfwRatio, uncapped.
			output_RDW_BETP.CopyFrom(writeMissRequests.getThroughput());
			output_RDW_BETP.Multiply(rfwRatio);
		}

		@Override
		protected void calculateMaxLruTP(double writesRatio, QuantitySizeSeriesOT writeMisses, QuantitySizeSeriesOT writeMissRequests, DoubleSeriesOT output_MaxLruBackendTP)
		{
			output_MaxLruBackendTP.CopyFrom(writeMissRequests.getThroughput());
			output_MaxLruBackendTP.Multiply(writesRatio);
		}		

		@Override
		protected void calculateLruWrites(DataPoolWorkloadV3 poolWorkload, double writesRatio, DoubleSeriesOT lruBackendTP, DoubleSeriesOT writeSizes)
		{
			// The sector floor is applied to the clone only.
			DoubleSeriesOT writeSizesClone = writeSizes.Clone();
			writeSizesClone.SetMinValue(SectorSize);

			// LRU writes = capped backend throughput / (write size × writesRatio); throughput 400,
			// size 16 and ratio 0.5 give 400 / 8 = 50.
			DoubleSeriesOT lruWrites = DoubleSeriesOT.DivideZero(lruBackendTP, DoubleSeriesOT.Multiply(writeSizesClone, writesRatio));

			poolWorkload.set(Vmax.Pool.LRUWrites, lruWrites);
		}
	}

	public static class CalculationWM_Compression extends CalculationWM
	{
		private int CompressedTrackSize;
		private int NonCompressedTrackSize;
		private int SectorSize;

		public CalculationWM_Compression(int compressedTrackSize, int nonCompressedTrackSize, int sectorSize)
		{
			super(nonCompressedTrackSize, sectorSize);
			CompressedTrackSize = compressedTrackSize;
			NonCompressedTrackSize = nonCompressedTrackSize;
			SectorSize = sectorSize;
		}

		@Override
		protected void calculate_RFW_BETP(QuantitySizeSeriesOT writeMissRequests, DoubleSeriesOT DAWriteKB_NoSW, double rfwRatio, DoubleSeriesOT output_RDW_BETP)
		{
			// RFW throughput uses miss count times compressed track size, not request throughput.
			output_RDW_BETP.CopyFrom(writeMissRequests.getQuantity());
			output_RDW_BETP.Multiply(CompressedTrackSize * rfwRatio);
		}

		@Override
		protected void calculateMaxLruTP(double writesRatio, QuantitySizeSeriesOT writeMisses, QuantitySizeSeriesOT writeMissRequests, DoubleSeriesOT output_MaxLruBackendTP)
		{
			// Same compressed per-write size as CalculationWP_Compression, but multiplied by the
			// converted request quantity.
			DoubleSeriesOT fraction = FrontToBackEndWorkloadConvertor.CalculateTrackFraction(writeMisses.getSize(), NonCompressedTrackSize);
			fraction.Multiply((double) CompressedTrackSize);
			fraction.SetMinValue(SectorSize);

			output_MaxLruBackendTP.CopyFrom(writeMissRequests.getQuantity());
			output_MaxLruBackendTP.Multiply(fraction);
			output_MaxLruBackendTP.Multiply(writesRatio);
		}		

		@Override
		protected void calculateLruWrites(DataPoolWorkloadV3 poolWorkload, double writesRatio, DoubleSeriesOT lruBackendTP, DoubleSeriesOT writeSizes)
		{
			DoubleSeriesOT writeSizesClone = writeSizes.Clone();

			// Recomputes the compressed per-write size so the backend throughput can be turned
			// back into a write count.
			DoubleSeriesOT compressedWriteSize = FrontToBackEndWorkloadConvertor.CalculateTrackFraction(writeSizesClone, NonCompressedTrackSize); 
			compressedWriteSize.Multiply((double) CompressedTrackSize);
			compressedWriteSize.SetMinValue(SectorSize);

			DoubleSeriesOT lruWrites = DoubleSeriesOT.DivideZero(lruBackendTP, compressedWriteSize);
			lruWrites.Divide(writesRatio);

			// Writes larger than a track span several requests, so the count is divided by size /
			// track size, floored at 1; throughput 640, compressed size 32 and ratio 0.5 give 40,
			// and a write of two tracks halves that to 20.
			writeSizesClone.Divide(NonCompressedTrackSize);// Write requests fraction.
			writeSizesClone.SetMinValue(1);

			lruWrites.DivideZero(writeSizesClone);

			poolWorkload.set(Vmax.Pool.LRUWrites, lruWrites);
		}

	}

	/**
	 * Base of the miss-only model, in which WP writes are whatever misses remain after LRU writes.
	 */
	public abstract static class CalculationWM implements ILRUWritesCalulation
	{
		private int NonCompressedTrackSize;
		private int SectorSize;

		public CalculationWM(int nonCompressedTrackSize, int sectorSize)
		{
			NonCompressedTrackSize = nonCompressedTrackSize;
			SectorSize = sectorSize;
		}
	
		@Override
		public void calculate(DataPoolWorkloadV3 poolWorkload, DoubleSeriesOT DAWriteKB_NoSW, double writesRatio, double rfwRatio, DoubleSeriesOT output_RDW_BETP, DoubleSeriesOT output_lruBackendTP)
		{
			QuantitySizeSeriesOT writeMisses = poolWorkload.get(Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class).Clone();
			// Misses are converted to backend requests using the non-compressed track and sector
			// sizes; only the RFW and max-LRU hooks receive them.
			QuantitySizeSeriesOT writeMissRequests = FrontToBackEndWorkloadConvertor.ConvertWritesToRequests(writeMisses, NonCompressedTrackSize, SectorSize);

			// Empty series the same length as the misses, filled by calculateMaxLruTP before the
			// cap is applied.
			DoubleSeriesOT maxLruBackendTP = SeriesOTFactories.getDoubleOTFactory().Create(writeMisses.getCount());

			DoubleSeriesOT writeSizes = writeMisses.getSize().Clone();

			calculate_RFW_BETP(writeMissRequests, DAWriteKB_NoSW, rfwRatio, output_RDW_BETP);

			calculateMaxLruTP(writesRatio, writeMisses, writeMissRequests, maxLruBackendTP);

			// The cap must follow calculateMaxLruTP, and calculateLruWrites must follow the cap,
			// since it divides the capped throughput.
			output_lruBackendTP.CopyFrom(DoubleSeriesOT.Min(DAWriteKB_NoSW, maxLruBackendTP));

			calculateLruWrites(poolWorkload, writesRatio, output_lruBackendTP, writeSizes);

			poolWorkload.set(Vmax.Pool.LRUWritesSize, writeMisses.getSize().Clone());

			// Share of the uncapped throughput that survives the cap, clamped to [0, 1]; 300 of
			// 400 gives 0.75.
			DoubleSeriesOT tDevLRUWritesPrecentage = DoubleSeriesOT.DivideZero(output_lruBackendTP, maxLruBackendTP);
			tDevLRUWritesPrecentage.SetMaxValue(1.0);
			tDevLRUWritesPrecentage.SetMinValue(0.0);
			poolWorkload.set(Vmax.Pool.TDevLRUWritesPrecentage, tDevLRUWritesPrecentage);

			DoubleSeriesOT wpWrites = writeMisses.getQuantity().Clone();
			// Reads the LRUWrites entry that calculateLruWrites set above, so that hook must
			// always store it; 100 misses with 50 LRU writes leave 50 WP writes, and negatives
			// become 0.
			wpWrites.Subtract(poolWorkload.get(Vmax.Pool.LRUWrites, DoubleSeriesOT.class));
			wpWrites.SetMinValue(0.0);
			poolWorkload.set(Vmax.Pool.WPWrites, wpWrites);

			poolWorkload.set(Vmax.Pool.WPWritesSize, writeMisses.getSize().Clone());
		}

		/**
		 * Hooks run in the order written here, each filling its output parameter or the pool
		 * workload.
		 */
		protected abstract void calculate_RFW_BETP(QuantitySizeSeriesOT writeMissRequests, DoubleSeriesOT DAWriteKB_NoSW, double rfwRatio, DoubleSeriesOT output_RDW_BETP);
		protected abstract void calculateMaxLruTP(double writesRatio, QuantitySizeSeriesOT writeMisses, QuantitySizeSeriesOT writeMissRequests, DoubleSeriesOT output_MaxLruBackendTP);
		protected abstract void calculateLruWrites(DataPoolWorkloadV3 poolWorkload, double writesRatio, DoubleSeriesOT lruBackendTP, DoubleSeriesOT writeSizes);		
	}
}
