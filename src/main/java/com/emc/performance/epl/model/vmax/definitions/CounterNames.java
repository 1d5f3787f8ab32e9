/*
 * Defines the counter names used for performance data as nested enums, grouped into containers V2,
 * Vmax and V4 and then by component. Most enums convert between a constant and an int: getValue
 * returns the ordinal, and forValue indexes the values() array. That makes the declaration order
 * of constants their integer encoding, so inserting, removing or reordering a constant shifts the
 * number of every constant after it. Vmax.BackEnd also sorts its counters into disk, read and
 * write groups through static switch helpers. Some enums have no conversion methods and rely on
 * the built-in ordinal() or name().
 */
package com.emc.performance.epl.model.vmax.definitions;

/**
 * Stores definitions of counters and their enums for both V2/V4 and VMAX.
 * 
 */
public class CounterNames {

	public static class V2 {

		/**
		 * The five constants encode as DSA=0 through LRU=4, so forValue(4) returns LRU.
		 */
		public static enum Internal {
			DSA, LOCK, DMA, CPU, LRU;

			/**
			 * The value is purely positional, so it changes if a constant is added ahead of this
			 * one.
			 */
			public int getValue() {
				return ordinal();
			}

			/**
			 * values() is indexed directly, so any value below 0 or above 4 throws
			 * ArrayIndexOutOfBoundsException rather than returning null.
			 */
			public static Internal forValue(int value) {
				return values()[value];
			}
		}

		public static enum InternalQnS {
			Transfer, MemoryTransfer;

			public int getValue() {
				return ordinal();
			}

			public static InternalQnS forValue(int value) {
				return values()[value];
			}
		}

		/**
		 * Two constants: R2WriteHitRequests encodes as 0 and R2WriteMissRequests as 1.
		 */
		public static enum RDFRequests {
			R2WriteHitRequests, R2WriteMissRequests;

			public int getValue() {
				return ordinal();
			}

			public static RDFRequests forValue(int value) {
				return values()[value];
			}
		}

		/**
		 * Seven constants encode as 0 through 6, with R1WorkloadForR21 last at 6. This is a
		 * different type from Vmax.RDF and Vmax.Emulation.RDF, so references must be qualified.
		 */
		public static enum RDF {
			R1WPWrites, R1LRUWrites, R1AdaptiveCopyWP, R1AdaptiveCopyDisk, R2WriteHit, 
			R2WriteMiss, R1WorkloadForR21;

			public int getValue() {
				return ordinal();
			}

			public static RDF forValue(int value) {
				return values()[value];
			}
		}
	}

	public static class Vmax {

		public static class Core {
			/**
			 * FE has no constants, so values() is empty and forValue throws for every int.
			 * getValue can never be reached because no instance exists. DA, IM, EDS, GOS and Cache
			 * below behave the same way.
			 */
			public static enum FE {
				;

				public int getValue() {
					return ordinal();
				}

				public static FE forValue(int value) {
					return values()[value];
				}
			}

			public static enum DA {
				;

				public int getValue() {
					return ordinal();
				}

				public static DA forValue(int value) {
					return values()[value];
				}
			}

			public static enum IM {
				;

				public int getValue() {
					return ordinal();
				}

				public static IM forValue(int value) {
					return values()[value];
				}
			}

			public static enum EDS {
				;

				public int getValue() {
					return ordinal();
				}

				public static EDS forValue(int value) {
					return values()[value];
				}
			}

			public static enum GOS {
				;

				public int getValue() {
					return ordinal();
				}

				public static GOS forValue(int value) {
					return values()[value];
				}
			}

			/* FA Core counters */
			public static enum TimeFA implements ICoreCounter {
				/**
				 * TimeFA has 18 constants, from TimeStamp=0 to SymmKTotal=17. TimeStamp sits at
				 * index 0 in every Time enum here.
				 */
				TimeStamp, TotalReads, TotalWrites, Syscalls, Management, LinkPort, XRCReplication, ZHPFReads, ZHPFWrites, ODXVaaiXCopy,
				ODXVaaiWriteSame, ODXVaaiLock, CDI, LpTask, Io_Idle, GOS, ORS,
				SymmKTotal;

				public int getValue() {
					return ordinal();
				}

				public static TimeFA forValue(int value) {
					return values()[value];
				}

			}

			/* EDS Core counters */
			public static enum TimeEDS implements ICoreCounter {
				/**
				 * TimeEDS has 19 constants. SymmkTotal is at 14 rather than last, because
				 * Emulation, Syscalls and the two compression times (15 to 18) follow it.
				 */
				TimeStamp, IOMachine, LpIoMachine, Housekeeping, LrepControl, Vp, CopyScanner, Pyramids, Scan, SnowSpillover,
				RemoteReplication, Watchdog, AllocSplit, Fsm, SymmkTotal, Emulation, Syscalls, HWCompressionTime, SWCompressionTime;

				public int getValue() {
					return ordinal();
				}

				public static TimeEDS forValue(int value) {
					return values()[value];
				}

			}

			/**
			 * TimeDA has 15 constants, from TimeStamp=0 to SymmKTotal=14, and it implements
			 * ICoreCounter like TimeFA, TimeEDS and TimeRF.
			 */
			public static enum TimeDA implements ICoreCounter {
				TimeStamp, TotalReadMisses, TotalWrites, Prefetch, CopyReads, CopyWrites, Management, Rebuild,
				IVTOC, SoftwareCompression, Other, CDI, LpTask, Syscall, SymmKTotal;

				public int getValue() {
					return ordinal();
				}

				public static TimeDA forValue(int value) {
					return values()[value];
				}
			}

			/**
			 * TimeIM does not implement ICoreCounter, so it cannot be passed where that interface
			 * type is required. It has six constants, 0 to 5.
			 */
			public static enum TimeIM {
				TimeStamp, PageIn, PageOut, Environmental, Other, SymmKTotal;

				public int getValue() {
					return ordinal();
				}

				public static TimeIM forValue(int value) {
					return values()[value];
				}
			}

			/* RFA Core counters */
			public static enum TimeRF implements ICoreCounter {
				/**
				 * TimeRF has 11 constants. SymmKTotal=9 comes before Syscalls=10, so the total is
				 * not the last index.
				 */
				TimeStamp, TotalReads, TotalWrites, TotalCopyReads, TotalCopyWrites, Other, LpTask, LinkManagement,
				SoftwareCompression, SymmKTotal, Syscalls;

				public int getValue() {
					return ordinal();
				}

				public static TimeRF forValue(int value) {
					return values()[value];
				}
			}

			/**
			 * TimeEF does not implement ICoreCounter either. It has 16 constants, with SymmkTotal
			 * last at 15.
			 */
			public static enum TimeEF {
				TimeStamp, RandomReadHits, RandomReadMisses, RandomWriteHits, RandomWriteMisses, TotalSeqReads, TotalSeqWrites,
				Syscalls, Management, LinkPort, XRCReplication, ZHPFReads, ZHPFWrites, CDI, LpTask, SymmkTotal;

				public int getValue() {
					return ordinal();
				}

				public static TimeEF forValue(int value) {
					return values()[value];
				}

			}
		}

		public static enum Cache {
			;

			public int getValue() {
				return ordinal();
			}

			public static Cache forValue(int value) {
				return values()[value];
			}
		}

		public static enum CoreGoS {
			NumberOfCPU, MemorySize;

			public int getValue() {
				return ordinal();
			}

			public static CoreGoS forValue(int value) {
				return values()[value];
			}
		}

		/**
		 * Thirteen constants, from TOTAL_SCSI_COMMAND_PER_SEC=0 to AVG_WRITE_TIME_MS=12. The blank
		 * lines only group them and do not affect the numbering.
		 */
		public static enum Disk {

			TOTAL_SCSI_COMMAND_PER_SEC, READ_COMMANDS_PER_SEC, WRITE_COMMANDS_PER_SEC, SKIP_MASK_COMMANDS_PER_SEC,

			XOR_WRITE_COMMANDS_PER_SEC, XOR_WRITE_READ_COMMANDS_PER_SEC, XOR_READ_COMMANDS_PER_SEC,

			KBYTES_WRITTEN_PER_SEC, AVG_KBYTES_PER_WRITE,

			KBYTES_READ_PER_SEC, AVG_KBYTES_PER_READ,

			AVG_READ_TIME_MS, AVG_WRITE_TIME_MS;

			public int getValue() {
				return ordinal();
			}

			public static Disk forValue(int value) {
				return values()[value];
			}
		}

		public static enum StorageGroup {
			;

			public int getValue() {
				return ordinal();
			}

			public static StorageGroup forValue(int value) {
				return values()[value];
			}
		}

		/**
		 * Ten constants, from RDFA_Session_Indicator=0 to SRDFA_Timestamp_Offset_In_Seconds=9.
		 */
		public static enum RDFGroup {
			RDFA_Session_Indicator, RDFA_Active_Indicator, RDFA_Total_KB_Written, RDFA_Cache_In_MB,
			RDFA_Total_Cache_In_MB, RDFA_Paging_Disk_Space, RDFA_TransitIdleCacheSize, RDFA_Cycle_Size_In_MB,
			RDFA_Rpo_In_Seconds, SRDFA_Timestamp_Offset_In_Seconds;

			public int getValue() {
				return ordinal();
			}

			public static RDFGroup forValue(int value) {
				return values()[value];
			}
		}

		public static class Emulation {

			/**
			 * Base has no getValue or forValue, so code that needs a number must use ordinal().
			 * CoreCount is 0 and UcodeBusyRdf is 5.
			 */
			public static enum Base {
				CoreCount, CoreCountRdf, CoreConstraintMin, CoreConstraintMax, UcodeBusy, UcodeBusyRdf
			}

			/**
			 * The groups occupy fixed index ranges: summary values 0 to 8, QDCount buckets 9 to
			 * 18, QDAverageCount buckets 19 to 28, RTReadCount 29 to 36, RTWriteCount 37 to 44,
			 * and the two WP slot counters 45 and 46. For example, forValue(9) returns QDCount0.
			 */
			public static enum FrontEnd {
				IOPerSec, QueueDepthCountRange, AvgQueueDepthRange, ReadRespTime,
				WriteRespTime, AvgReadTimeMs, AvgWriteTimeMs, PerCentBusy, SyscallTimePerSec,

				QDCount0, QDCount5, QDCount10, QDCount20, QDCount40, QDCount80, QDCount160, QDCount320,
				QDCount640, QDCountOver640,

				QDAverageCount0, QDAverageCount5, QDAverageCount10, QDAverageCount20, QDAverageCount40,
				QDAverageCount80, QDAverageCount160, QDAverageCount320, QDAverageCount640, QDAverageCountOver640,

				RTReadCount0, RTReadCount1, RTReadCount2, RTReadCount3, RTReadCount4, RTReadCount5,
				RTReadCount6, RTReadCount7,

				RTWriteCount0, RTWriteCount1, RTWriteCount2, RTWriteCount3, RTWriteCount4,
				RTWriteCount5, RTWriteCount6, RTWriteCount7,

				RandomWritesToWpSlots, RandomWritesToWpSlotsMbytes;

				public int getValue() {
					return ordinal();
				}

				public static FrontEnd forValue(int value) {
					return values()[value];
				}
			}

			/**
			 * These names repeat Vmax.BackEnd.CmiReadOperations and CmiWriteOperations, but they
			 * are a separate type with its own ordinals (0 and 1) and no conversion methods.
			 */
			public static enum CalculatedFA {
				CmiReadOperations, CmiWriteOperations
			}

			public static enum CalculatedEDS {
				EdsReadMissBEaaS	// EDS Read Miss-BEaaS
			}

			/**
			 * Ten constants, from IOsPerSec=0 to NumMbytesWritten=9. This type is distinct from
			 * Vmax.BackEnd.
			 */
			public static enum BackEnd {
				IOsPerSec, PerCentBusy, CompressionRead, CompressionWrite, CompressionReadTP, CompressionWriteTP,
				ReadReq, WriteReq, NumMbytesRead, NumMbytesWritten;

				public int getValue() {
					return ordinal();
				}

				public static BackEnd forValue(int value) {
					return values()[value];
				}
			}

			/**
			 * Five constants, 0 to 4. This type shares its simple name with V2.RDF and Vmax.RDF.
			 */
			public static enum RDF {
				NumKbytesReceived, NumKbytesSent, TotalCopyIOCount, TotalCopyIOKBytes, TotalSRDFSWriteCount;

				public int getValue() {
					return ordinal();
				}

				public static RDF forValue(int value) {
					return values()[value];
				}
			}

			public static enum IM {
				MemoryPageUsage, MemoryPageFallThrough;

				public int getValue() {
					return ordinal();
				}

				public static IM forValue(int value) {
					return values()[value];
				}
			}

			public static enum EDS {
				RandomReadMiss, RandomReadMissKBytes, RandomWriteMiss, RandomWriteMissKBytes;

				public int getValue() {
					return ordinal();
				}

				public static EDS forValue(int value) {
					return values()[value];
				}
			}
		}

		/**
		 * Counters that measure the performance and throughput of the Fabric.
		 */
		public static enum Fabric {

			/**
			 * Throughput is the only constant, so forValue accepts only 0.
			 */
			Throughput;

			public int getValue() {
				return ordinal();
			}

			public static Fabric forValue(int value) {
				return values()[value];
			}

		}

		public static class Volume {

			/**
			 * Twenty-two constants, from TOTAL_IOS_PER_SEC=0 to
			 * WRITES_THAT_BROKE_DEDUP_RELATIONSHIP=21. For example, RANDOM_READS_PER_SEC encodes
			 * as 13.
			 */
			public static enum FrontEndVolume {
				TOTAL_IOS_PER_SEC, TOTAL_READS_PER_SEC, SEQ_READS_PER_SEC, SEQ_WRITES_PER_SEC,

				KBYTES_READ_PER_SEC, KBYTES_WRITTEN_PER_SEC,

				AVERAGE_READ_SIZE_IN_KBYTES, AVERAGE_WRITE_SIZE_IN_KBYTES, MAX_WRITE_PENDING_THRESHOLD,

				SAMPLED_AVERAGE_READ_TIME, SAMPLED_AVERAGE_WRITE_TIME, OPTIMIZED_READ_MISSES,
				OPTIMIZED_READ_MISS_KB_PER_SEC, RANDOM_READS_PER_SEC,

				RANDOM_WRITES_PER_SEC, RANDOM_READ_HITS_PER_SEC, RANDOM_WRITE_HITS_PER_SEC, TOTAL_WRITE_MISSES_PER_SEC,

				RANDOM_WRITES_TO_WP_SLOTS, RANDOM_WRITES_TO_WP_SLOTS_MBYTES,
				TRACKS_DEDUPED_AND_NOT_WRITTEN, WRITES_THAT_BROKE_DEDUP_RELATIONSHIP;

				public int getValue() {
					return ordinal();
				}

				public static FrontEndVolume forValue(int value) {
					return values()[value];
				}
			}

			/**
			 * Initial counters for workload data per pool.
			 */
			public static enum WorkloadPerPool {

				/**
				 * Eight constants, 0 to 7. The per-second rate counters take even and odd pairs
				 * (count, then kilobytes) up to index 5, then ALLOCATED_TRACKS=6 and
				 * USED_TRACKS=7.
				 */
				RANDOM_READ_MISS_PER_SEC, RANDOM_READ_MISS_KBYTES_PER_SEC, PREFETCHED_TRACKS_PER_SEC, PREFETCHED_KBYTES_PER_SEC,
				DESTAGE_WRITE_IOS_PER_SEC, DESTAGE_WRITE_KBYTES_PER_SEC, ALLOCATED_TRACKS, USED_TRACKS;

				public int getValue() {
					return ordinal();
				}

				public static WorkloadPerPool forValue(int value) {
					return values()[value];
				}
			}

			/**
			 * Initial host-to-volume ratios. (Used to derive per volume workload
			 * estimates)
			 */
			public static enum RatiosPerPool {

				/**
				 * These names match the first, third and fifth entries of WorkloadPerPool, but
				 * their ordinals are 0, 1 and 2, not 0, 2 and 4. An int taken from one enum must
				 * not be decoded with the other's forValue.
				 */
				RANDOM_READ_MISS, PREFETCHED_TRACKS, DESTAGE_WRITE;

				public int getValue() {
					return ordinal();
				}

				public static RatiosPerPool forValue(int value) {
					return values()[value];
				}
			}

			public static enum RDFVolume {
				READS_PER_SEC, WRITES_PER_SEC, KBYTES_READ_PER_SEC, KBYTES_WRITTEN_PER_SEC;

				public int getValue() {
					return ordinal();
				}

				public static RDFVolume forValue(int value) {
					return values()[value];
				}
			}

			public static enum BackEndVolume {

				/**
				 * Eight constants, from DA_WRITE_REQUESTS_PER_SEC=0 to OPTIMIZED_WRITE_MBS=7.
				 */
				DA_WRITE_REQUESTS_PER_SEC, DA_PREFETCHED_TRACKS_PER_SEC, DA_READ_REQUESTS_PER_SEC,
				DA_KBYTES_READ_PER_SEC, DA_KBYTES_WRITTEN_PER_SEC, WRITE_PENDING_COUNT, DA_PREFETCHED_TRACKS_USED_PER_SEC,
				OPTIMIZED_WRITE_MBS;

				public int getValue() {
					return ordinal();
				}

				public static BackEndVolume forValue(int value) {
					return values()[value];
				}
			}

			public static enum CalculatedFrontEndVolume {

				/**
				 * Fifteen constants, from SM_TOTAL_READ_MISSES_PER_SEC=0 to
				 * SEQ_WRITES_REQUESTS_PER_SEC=14.
				 */
				SM_TOTAL_READ_MISSES_PER_SEC, LRU_WRITES, WP_WRITES, SM_AVERAGE_WRITE_SIZE_IN_KBYTES,
				SM_AVERAGE_WP_WRITE_SIZE_IN_KBYTES, SM_AVERAGE_LRU_WRITE_SIZE_IN_KBYTES, SM_TOTAL_MBS_PER_SEC,
				SM_READ_MBS_PER_SEC, SM_WRITE_MBS_PER_SEC, SM_READ_HITS_REQUESTS_PER_SEC,
				READ_MISSES_REQUESTS_PER_SEC, SM_SEQ_READS_REQUESTS_PER_SEC, LRU_WRITES_REQUESTS_PER_SEC,
				WP_WRITES_REQUESTS_PER_SEC, SEQ_WRITES_REQUESTS_PER_SEC;

				public int getValue() {
					return ordinal();
				}

				public static CalculatedFrontEndVolume forValue(int value) {
					return values()[value];
				}
			}

			public static enum CalculatedBackEndVolume {

				SM_DA_PREFETCHED_TRACKS_PER_SEC, COPY_READS_PER_SEC, COPY_READ_SIZE, COPY_WRITES_PER_SEC,
				COPY_WRITE_SIZE;

				public int getValue() {
					return ordinal();
				}

				public static CalculatedBackEndVolume forValue(int value) {
					return values()[value];
				}
			}
		}

		public static enum FrontEnd {

			/**
			 * The six constants are in the same order as FrontEndRequests, so ReadHit and
			 * ReadHitRequests both encode as 0, and SequentialWrite and SequentialWriteRequests
			 * both as 5.
			 */
			ReadHit, ReadMiss, SequentialRead, WriteHit, WriteMiss, SequentialWrite;

			public int getValue() {
				return ordinal();
			}

			public static FrontEnd forValue(int value) {
				return values()[value];
			}
		}

		/**
		 * Initial counters that measure back-end specific performance.
		 */
		public static enum BackEnd {

			/**
			 * The layout lines group the names but do not change the numbering. CopyRead is 0 and
			 * RawSW is the last of 41 constants, at 40.
			 */
			CopyRead, CopyWrite, ReadData, WriteData, WriteDataR1, SeqRead, OptWrite, SeqWrite, XorRead,
			
			CompressedCopyRead, CompressedCopyWrite, CompressedRead, CompressedWrite, CompressedWriteR1,
			CompressedSeqRead, CompressedOptWrite, CompressedSeqWrite, CompressedReadFromWrite,

			DedupRead, DedupWrite, DedupWriteR1, DedupOptimizedWrite,
			EdsDedupLruWrite, EdsDedupLruWriteR1, EdsDedupWpWrite, EdsDedupSeqWrite, EdsRedirectOnWrite, EdsCopyOnWrite,			
			XorWrite, ReadFromWrite, Dse, DaXor, InternalRead, InternalWrite,
			MemoryTransfer, DSERead, DSEWrite, CmiReadOperations, CmiWriteOperations, RawSR, RawSW;

			/**
			 * Returns true for exactly the constants that isRead or isWrite accepts, plus Dse,
			 * which is neither a read nor a write. The Eds*, DaXor, Internal*, MemoryTransfer,
			 * Cmi* and Raw* constants fall to default and give false, as any newly added constant
			 * would until it is listed. A null argument throws NullPointerException at the switch.
			 */
			public static boolean isDiskCounter(BackEnd counter) {
				switch (counter) {
				case CopyRead:
				case ReadData:
				case SeqRead:
				case XorRead:
				case ReadFromWrite:
				case DSERead:
				case DedupRead:
				case CompressedCopyRead:
				case CompressedRead:
				case CompressedSeqRead:
				case CompressedReadFromWrite:
				case CopyWrite:
				case WriteData:
				case WriteDataR1:
				case OptWrite:
				case SeqWrite:
				case XorWrite:
				case DSEWrite:
				case CompressedCopyWrite:
				case CompressedWrite:
				case CompressedWriteR1:
				case CompressedOptWrite:
				case CompressedSeqWrite:
				case DedupWrite:
				case DedupWriteR1:
				case DedupOptimizedWrite:
                case Dse:
					return true;
				default:
					return false;
				}
			}

			/**
			 * Eleven constants count as reads, and none of them is also accepted by isWrite. For
			 * example, isRead(Dse) is false even though isDiskCounter(Dse) is true.
			 */
			public static boolean isRead(BackEnd counter) {
				switch (counter) {
				case CopyRead:
				case ReadData:
				case SeqRead:
				case XorRead:
				case ReadFromWrite:
				case DSERead:
				case DedupRead:
				case CompressedCopyRead:
				case CompressedRead:
				case CompressedSeqRead:
				case CompressedReadFromWrite:
					return true;
				default:
					return false;
				}
			}

			/**
			 * Fifteen constants count as writes. EdsDedup*Write, XorWrite's relative DaXor, and
			 * InternalWrite are not among them and give false.
			 */
			public static boolean isWrite(BackEnd counter) {
				switch (counter) {
				case CopyWrite:
				case WriteData:
				case WriteDataR1:
				case OptWrite:
				case SeqWrite:
				case XorWrite:
				case DSEWrite:
				case CompressedCopyWrite:
				case CompressedWrite:
				case CompressedWriteR1:
				case CompressedOptWrite:
				case CompressedSeqWrite:
				case DedupWrite:
				case DedupWriteR1:
				case DedupOptimizedWrite:
					return true;
				default:
					return false;
				}
			}

			public int getValue() {
				return ordinal();
			}
			
		    /**
		     * Like the other forValue methods, this throws ArrayIndexOutOfBoundsException for
		     * values outside 0 to 40.
		     */
		    public static BackEnd forValue(int value) {
		        return values()[value];
		    }
		}

		public static enum Ports {
			/**
			 * Six constants, 0 to 5. PortsCalculated has its own four-entry numbering, which does
			 * not line up with these.
			 */
			IosCount, TotalKbytes, ReadCount, WriteCount, ReadKbytes, WriteKbytes;

			public int getValue() {
				return ordinal();
			}

			public static Ports forValue(int value) {
				return values()[value];
			}
		}

		public static enum PortsCalculated {
			ReadRequestsFactor, WriteRequestsFactor, ReadThroughputFactor, WriteThroughputFactor;

			public int getValue() {
				return ordinal();
			}

			public static PortsCalculated forValue(int value) {
				return values()[value];
			}
		}

		/**
		 * Counters for initial workload settings that track the performance of
		 * the front-end. Initial front-end related counters are written as
		 * number-of-IOs-per-second.
		 */
		public static enum FrontEndRequests {

			/**
			 * The order matches Vmax.FrontEnd one to one, so an index can move between the two
			 * enums. For example, index 3 is WriteHit in one and WriteHitRequests in the other.
			 */
			ReadHitRequests, ReadMissRequests, SequentialReadRequests, WriteHitRequests, WriteMissRequests,
			SequentialWriteRequests;

			public int getValue() {
				return ordinal();
			}

			public static FrontEndRequests forValue(int value) {
				return values()[value];
			}
		}

		public static enum FrontEndRDFWrites {

			/**
			 * The six constants match the first six of Vmax.RDF by name and position, so indices 0
			 * to 5 decode to the same-named counter in either enum.
			 */
			SyncWriteHits, SyncLRUWrites, SyncSeqWrites,
			AsyncWriteHits, AsyncLRUWrites, AsyncSeqWrites;

			public int getValue() {
				return ordinal();
			}

			public static FrontEndRDFWrites forValue(int value) {
				return values()[value];
			}
		}

		public static enum RDF {

			/**
			 * AdaptiveCopy=6, R2Writes=7 and R2Reads=8 extend the shared prefix, so forValue(6)
			 * works here but throws in FrontEndRDFWrites.
			 */
			SyncWriteHits, SyncLRUWrites, SyncSeqWrites, AsyncWriteHits, AsyncLRUWrites, AsyncSeqWrites,
			AdaptiveCopy, R2Writes, R2Reads;

			public int getValue() {
				return ordinal();
			}

			public static RDF forValue(int value) {
				return values()[value];
			}
		}

		public static enum SystemWide {

			/**
			 * Six constants, from NumberWritePendingTracks=0 to HbeWritesFactors=5.
			 */
			NumberWritePendingTracks, SystemMaxWPLimit, MaxGrowthFactor, ResponseTimeEstimation, HbeReadsFactors, HbeWritesFactors;

			public int getValue() {
				return ordinal();
			}

			public static SystemWide forValue(int value) {
				return values()[value];
			}
		}

		public static enum Pool {

			/**
			 * Nine constants, 0 to 8. Size entries follow their counts (LRUWrites=0,
			 * LRUWritesSize=1), and after WPWritesSize=3 the pairing stops.
			 */
			LRUWrites, LRUWritesSize, WPWrites, WPWritesSize, TDevLRUWritesPrecentage,
			CompressedLRUWritePercentage, DeduplicatedTracks, RedirectOnWriteCount, CopyOnWriteCount;

			public int getValue() {
				return ordinal();
			}

			public static Pool forValue(int value) {
				return values()[value];
			}
		}

		/**
		 * Counters for initial workload settings that track the performance of
		 * the internal component of the array.
		 */
		public static enum Internal2 { // counters associated with all internal areas of the array

			/**
			 * Three constants: CPU=0, TransferThroughput=1 and TransferSize=2.
			 */
			CPU, TransferThroughput, TransferSize;

			public int getValue() {
				return ordinal();
			}

			public static Internal2 forValue(int value) {
				return values()[value];
			}
		}

	}

	public static class V4 {
		
		public static enum Dae {
			
			/**
			 * Dae has no conversion methods. Its four constants are ordinals 0 to 3 under their
			 * lower-case names.
			 */
			readCount, readKB, writeCount, writeKB;
		}
		
		public static class Emulation {	
			
			public static enum EM {									// layer emulation per pool level
				/**
				 * Twenty-five constants. Count and kilobyte pairs sit on even/odd indices up to
				 * destageReadsKbytes=9. The unpaired dedupReadsForB2b=10 shifts every later pair,
				 * so dedupWrites is 11 and beaasReadMissesKBytes is 24.
				 */
				randomReadMisses, randomReadMissesKbytes, 					// Rm predicted 
				randomWriteMisses, randomWriteMissesKbytes, 				// Wm predicted
				compressedWriteReads, compressedWriteReadsKbytes,			// read miss (from Write) predicted
				compressedWrites, compressedWritesKbytes,
				destageReads, destageReadsKbytes,							// destage read predicted
				dedupReadsForB2b, dedupWrites, dedupWritesKbytes,			// dedup write predicted
				mfReads, mfReadsKbytes,
				prefetchIo, prefetchIoKbytes,								// prefetchIo predicted
				mtUaReads, mtUaReadsKbytes,
				compressedReads, compressedReadsKbytes,						// Rh predicted
				dedupedReads, dedupedReadsKbytes,							// deduped read predicted (from Deduped tracks)
				beaasReadMisses, beaasReadMissesKBytes						// Beaas read miss IOs and KBs
			}
						
			public static enum FrontEnd {
				/**
				 * Indices 0 to 46 follow the same layout as Vmax.Emulation.FrontEnd, but the
				 * response-time names differ (ReadResponseTime versus ReadRespTime). Entries 47 to
				 * 52 (BeaasReadMiss through TotalWriteTime) exist only here, and there is no
				 * getValue or forValue.
				 */
				IOPerSec, QueueDepthCountRange, AvgQueueDepthRange, ReadResponseTime,
				WriteResponseTime, AvgReadTimeMs, AvgWriteTimeMs, PerCentBusy, SyscallTimePerSec,
				
				QDCount0, QDCount5, QDCount10, QDCount20, QDCount40, QDCount80, QDCount160, QDCount320,
				QDCount640, QDCountOver640,
				
				QDAverageCount0, QDAverageCount5, QDAverageCount10, QDAverageCount20, QDAverageCount40,
				QDAverageCount80, QDAverageCount160, QDAverageCount320, QDAverageCount640, QDAverageCountOver640,

				RTReadCount0, RTReadCount1, RTReadCount2, RTReadCount3, RTReadCount4, RTReadCount5,
				RTReadCount6, RTReadCount7,
				
				RTWriteCount0, RTWriteCount1, RTWriteCount2, RTWriteCount3, RTWriteCount4,
				RTWriteCount5, RTWriteCount6, RTWriteCount7,
				
				RandomWritesToWpSlots, RandomWritesToWpSlotsMbytes,
				BeaasReadMiss, BeaasReadMissKB,
				TotalReadCount, TotalWriteCount, TotalReadTime, TotalWriteTime;
			}
			
			public static enum CalculatedFA {
				/**
				 * This type is unrelated to Vmax.Emulation.CalculatedFA despite the shared name:
				 * InterferenceFactor is 0 and FaReadMissBEaaS is 1.
				 */
				InterferenceFactor, FaReadMissBEaaS;
			}
		}
	}
}
