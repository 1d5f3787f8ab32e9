package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3;

/* These constants are shared by all instances of VMAX3. */

public final class VMAX3SystemConstants {
    public static final short OSTrackSizeInKBytes = 128;
    public static final short MFTrackSizeInKBytes = 56;
    public static final short OSSectorSizeInKBytes = 8;
    public static final short MFSectorSizeInKBytes = 7;
    public static final short CpusPerBoard = 2;
    public static final short NumberOfSockets = 2;    // Represents the number of BD sockets per ROOT_CMPLX
    public static final short BoardsPerEngine = 2;    // Represents the number of boards per engine
    public static final short LogicalCoresPerPhysical = 2;
    public static final int MaxPCIThroughput = 7168; //MB/s
    public static final double MaxPCIThroughputWithDare = 6553.6; //MB/s
    public static final double SpcChipBoardLimit = 13926.4; //MB/s
    public static final double FabricPortThroughput = 11776; //MB/s
    /**
     * ScmSlicLimit and SlicLimit are in GB/s, unlike the MB/s limits above; convert the units
     * before comparing them.
     */
    public static final double ScmSlicLimit = 12; //GB/s
    public static final double SlicLimit = 7.5; //GB/s
}
