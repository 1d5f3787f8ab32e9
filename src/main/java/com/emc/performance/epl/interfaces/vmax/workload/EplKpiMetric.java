/*
 * Enumerates the performance counters that workload data can carry, one constant per counter. The
 * section comments group the constants by category, but that grouping comes from position alone.
 * Each constant also serves as a compact integer code: getValue returns its declaration position
 * and forValue turns such a position back into the constant, so the declaration order is the
 * encoding. The interfaces beside it in this package, such as IComponentsWorkload, take these
 * constants as the metric key when listing a category's metrics or fetching a counter series.
 * Constants carry no category, unit or other data of their own.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

/**
 * The enum declares no fields and no constructor, so a constant's identity is only its name and
 * its position. With 498 constants the valid codes run from 0 (em_dir_random_read_misses) to 497
 * (thinpool_parityGenerationReads). Any insertion, deletion or reordering changes the code of
 * every constant declared after that point.
 */
public enum EplKpiMetric {

    // 1. Category = EMDir
    em_dir_random_read_misses, // EM_DIR_randomReadMisses
    /**
     * em_dir_random_read_misses is code 0 and this kbytes variant is code 1. Most counters in this
     * block come as a count followed by its kbytes variant, so the two codes of a pair differ by
     * exactly one.
     */
    em_dir_random_read_misses_kbytes, // EM_DIR_randomReadMissesKB
    em_dir_random_write_misses, // EM_DIR_randomWriteMisses
    em_dir_random_write_misses_kbytes, // EM_DIR_randomWriteMissesKB
    em_dir_compressed_write_reads, // EM_DIR_compressedWriteReads
    em_dir_compressed_write_reads_kbytes, // EM_DIR_compressedWriteReadsKB
    em_dir_compressed_writes, // EM_DIR_compressedWrites
    em_dir_compressed_writes_kbytes, // EM_DIR_compressedWritesKB
    em_dir_destage_reads, // EM_DIR_destageReads
    em_dir_destage_reads_kbytes, // EM_DIR_destageReadsKB
    em_dir_dedup_reads_for_b2b, // EM_DIR_dedupReadsForB2B
    em_dir_dedup_writes, // EM_DIR_dedupWrites
    em_dir_dedup_writes_kbytes, // EM_DIR_dedupWritesKB
    em_dir_mf_reads, // EM_DIR_mfReads
    em_dir_mf_reads_kbytes, // EM_DIR_mfReadsKB
    em_dir_prefetch_io, // EM_DIR_prefetchIO
    em_dir_prefetch_io_kbytes, // EM_DIR_prefetchIOKB
    /**
     * The trailing name is spelled out further than the constant. Only the declared identifier is
     * what name() returns and what valueOf accepts, so a lookup by the trailing spelling throws
     * IllegalArgumentException.
     */
    em_dir_mt_ua_reads, // EM_DIR_multi_threaded_uaReads
    em_dir_mt_ua_reads_kbytes, // EM_DIR_multi_threaded_uaReadsKB
    em_dir_compressed_reads, // EM_DIR_compressedReads
    em_dir_compressed_reads_kbytes, // EM_DIR_compressedReadsKB
    em_dir_deduped_reads, // EM_DIR_dedupedReads
    em_dir_deduped_reads_kbytes, // EM_DIR_dedupedReadsKB
    /**
     * From here to the end of the block the name tails switch from snake_case to camelCase. name()
     * and valueOf are case-sensitive, so code that builds names as strings must reproduce this
     * mixed casing exactly, for example "em_dir_glacialEgress" and not "em_dir_glacial_egress".
     */
    em_dir_glacialEgress, // EM_DIR_glacialEgress
    em_dir_glacialIngress, // EM_DIR_glacialIngress
    em_dir_snapCopyReads, // EM_DIR_snapCopyReads
    em_dir_snapCopyWrites, // EM_DIR_snapCopyWrites
    em_dir_snapshotTargetReads, // EM_DIR_snapshotTargetReads
    em_dir_snapshotTargetReadsKbytes, // EM_DIR_snapshotTargetReadsKbytes
    em_dir_snapTracksWaitingForCopy, // EM_DIR_numberOfSnapTracksWaitingForCopy
    /**
     * As above, the constant and its trailing name are spelled differently, and the enum knows
     * only the declared spelling.
     */
    em_dir_beaasReadMisses, // EM_DIR_BaaS_readMisses
    em_dir_beaasReadMissesKBytes, // EM_DIR_BaaS_readMissesKB

    // 2. Category = ORDir
    or_dir_osha_accumQueueDepthRange0,  //ORDir_shadow_accumQueueDepthRange0
    or_dir_osha_accumQueueDepthRange5,  //ORDir_shadow_accumQueueDepthRange5
    or_dir_osha_accumQueueDepthRange10, //ORDir_shadow_accumQueueDepthRange10
    or_dir_osha_accumQueueDepthRange20, //ORDir_shadow_accumQueueDepthRange20
    or_dir_osha_accumQueueDepthRange40, //ORDir_shadow_accumQueueDepthRange40
    or_dir_osha_accumQueueDepthRange80, //ORDir_shadow_accumQueueDepthRange80
    or_dir_osha_accumQueueDepthRange160, //ORDir_shadow_accumQueueDepthRange160
    or_dir_osha_accumQueueDepthRange320, //ORDir_shadow_accumQueueDepthRange320
    or_dir_osha_accumQueueDepthRange640, //ORDir_shadow_accumQueueDepthRange640
    or_dir_osha_accumQueueDepthRangeOver640, //ORDir_shadow_accumQueueDepthRangeOver640
    /**
     * The ten accumQueueDepthRange constants above hold codes 32 to 41. This series repeats their
     * ten bucket suffixes in the same order at codes 42 to 51, so bucket k of one series is
     * exactly ten codes below bucket k of the other.
     */
    or_dir_osha_queueDepthCountRange0, //ORDir_shadow_queueDepthCountRange0
    or_dir_osha_queueDepthCountRange5, //ORDir_shadow_queueDepthCountRange5
    or_dir_osha_queueDepthCountRange10, //ORDir_shadow_queueDepthCountRange10
    or_dir_osha_queueDepthCountRange20, //ORDir_shadow_queueDepthCountRange20
    or_dir_osha_queueDepthCountRange40, //ORDir_shadow_queueDepthCountRange40
    or_dir_osha_queueDepthCountRange80, //ORDir_shadow_queueDepthCountRange80
    or_dir_osha_queueDepthCountRange160, //ORDir_shadow_queueDepthCountRange160
    or_dir_osha_queueDepthCountRange320, //ORDir_shadow_queueDepthCountRange320
    or_dir_osha_queueDepthCountRange640, //ORDir_shadow_queueDepthCountRange640
    or_dir_osha_queueDepthCountRangeOver640, //ORDir_shadow_queueDepthCountRangeOver640
    /**
     * Eight read response-time buckets numbered 0 to 7 hold codes 52 to 59, and the eight write
     * buckets that follow hold 60 to 67. The digit in each name equals its offset from the first
     * constant of its series.
     */
    or_dir_osha_read_resp_time_count0, //ORDir_shadow_read_resp_time_count0
    or_dir_osha_read_resp_time_count1, //ORDir_shadow_read_resp_time_count1
    or_dir_osha_read_resp_time_count2, //ORDir_shadow_read_resp_time_count2
    or_dir_osha_read_resp_time_count3, //ORDir_shadow_read_resp_time_count3
    or_dir_osha_read_resp_time_count4, //ORDir_shadow_read_resp_time_count4
    or_dir_osha_read_resp_time_count5, //ORDir_shadow_read_resp_time_count5
    or_dir_osha_read_resp_time_count6, //ORDir_shadow_read_resp_time_count6
    or_dir_osha_read_resp_time_count7, //ORDir_shadow_read_resp_time_count7
    or_dir_osha_write_resp_time_count0, //ORDir_shadow_write_resp_time_count0
    or_dir_osha_write_resp_time_count1, //ORDir_shadow_write_resp_time_count1
    or_dir_osha_write_resp_time_count2, //ORDir_shadow_write_resp_time_count2
    or_dir_osha_write_resp_time_count3, //ORDir_shadow_write_resp_time_count3
    or_dir_osha_write_resp_time_count4, //ORDir_shadow_write_resp_time_count4
    or_dir_osha_write_resp_time_count5, //ORDir_shadow_write_resp_time_count5
    or_dir_osha_write_resp_time_count6, //ORDir_shadow_write_resp_time_count6
    or_dir_osha_write_resp_time_count7, //ORDir_shadow_write_resp_time_count7
    or_dir_osha_numIos, //ORDir_shadow_numIos
    or_dir_osha_numIoReq, //ORDir_shadow_numIoReq
    or_dir_osha_derived_avg_queue_depth_range, //ORDir_shadow_derived_avg_queue_depth_range
    /**
     * This constant and the two after it reuse a bucket series stem with no suffix. They are
     * separate constants with their own codes 71, 72 and 73, not aliases of any bucket.
     */
    or_dir_osha_queueDepthCountRange, //ORDir_shadow_queueDepthCountRange
    or_dir_osha_read_resp_time_count, //ORDir_shadow_read_resp_time_count
    or_dir_osha_write_resp_time_count, //ORDir_shadow_write_resp_time_count
    or_dir_osha_derived_avg_read_time_ms, //ORDir_shadow_derived_avg_read_time_ms
    or_dir_osha_derived_avg_write_time_ms, //ORDir_shadow_derived_avg_write_time_ms
    or_dir_osha_dirUtilization, //ORDir_shadow_dirUtilization
    or_dir_osha_total_syscall_time, //ORDir_shadow_total_syscall_time
    /**
     * A third ten-bucket series reuses the accumQueueDepthRange suffixes under a derived_avg stem
     * and holds codes 78 through 87. This run is separate from the undecorated
     * derived_avg_queue_depth_range at code 70.
     */
    or_dir_osha_derived_avg_queue_depth_range0, //ORDir_shadow_derived_avg_queue_depth_range0
    or_dir_osha_derived_avg_queue_depth_range5, //ORDir_shadow_derived_avg_queue_depth_range5
    or_dir_osha_derived_avg_queue_depth_range10, //ORDir_shadow_derived_avg_queue_depth_range10
    or_dir_osha_derived_avg_queue_depth_range20, //ORDir_shadow_derived_avg_queue_depth_range20
    or_dir_osha_derived_avg_queue_depth_range40, //ORDir_shadow_derived_avg_queue_depth_range40
    or_dir_osha_derived_avg_queue_depth_range80, //ORDir_shadow_derived_avg_queue_depth_range80
    or_dir_osha_derived_avg_queue_depth_range160, //ORDir_shadow_derived_avg_queue_depth_range160
    or_dir_osha_derived_avg_queue_depth_range320, //ORDir_shadow_derived_avg_queue_depth_range320
    or_dir_osha_derived_avg_queue_depth_range640, //ORDir_shadow_derived_avg_queue_depth_range640
    or_dir_osha_derived_avg_queue_depth_rangeOver640, //ORDir_shadow_derived_avg_queue_depth_rangeOver640
    or_dir_osha_numRequests, //ORDir_shadow_numRequests
    or_dir_osha_numReadRequests, //ORDir_shadow_numReadRequests
    or_dir_osha_numWriteRequests, //ORDir_shadow_numWriteRequests
    or_dir_osha_totalReadCount, //ORDir_shadow_totalReadCount
    or_dir_osha_totalReadTime, //ORDir_shadow_totalReadTime
    or_dir_osha_totalWriteCount, //ORDir_shadow_totalWriteCount
    or_dir_osha_totalWriteTime, //ORDir_shadow_totalWriteTime
    or_dir_osha_readMissCount, //ORDir_shadow_readMissCount
    or_dir_osha_rdfWriteCount, //ORDir_shadow_rdfWriteCount
    or_dir_osha_wpDisconnectCount, //ORDir_shadow_wpDisconnectCount
    or_dir_osha_numMbytes, //ORDir_shadow_numMbytes
    or_dir_osha_queueDepthUtilization, //ORDir_shadow_queueDepthUtilization
    or_dir_osha_numHitRequests, //ORDir_shadow_numHitRequests
    or_dir_osha_numHitReadRequests, //ORDir_shadow_numHitReadRequests
    or_dir_osha_numHitWriteRequests, //ORDir_shadow_numHitWriteRequests
    or_dir_osha_numMissRequests, //ORDir_shadow_numMissRequests
    or_dir_osha_numMissWriteRequests, //ORDir_shadow_numMissWriteRequests
    or_dir_osha_numMissReadRequests, //ORDir_shadow_numMissReadRequests
    or_dir_osha_hostIOLimitIos, //ORDir_shadow_hostIOLimitIos
    or_dir_osha_hostIOLimitMbs, //ORDir_shadow_hostIOLimitMbs
    or_dir_osha_numRandomWritesToWpSlots, //ORDir_shadow_numRandomWritesToWpSlots
    or_dir_osha_randomMbsWrittenToWpSlots, //ORDir_shadow_randomMbsWrittenToWpSlots
    or_dir_osha_numRandomWritesToNonWpSlots, //ORDir_shadow_numRandomWritesToNonWpSlots
    or_dir_osha_randomMbsWrittenToNonWpSlots, //ORDir_shadow_randomMbsWrittenToNonWpSlots
    or_dir_osha_beaasReadMisses, //ORDir_shadow_BaaS_readMisses
    or_dir_osha_beaasReadMissesKBytes, //ORDir_shadow_BaaS_readMissesKB

    /**
     * The rdf constants of this category hold codes 114 to 134. No separate marker sets them apart
     * from the osha constants before them; only the rdf part of each name does.
     */
    or_dir_rdf_numKbytesSent,  //ORDir_rdf_numKbytesSent
    or_dir_rdf_avgIoSizeSent, //ORDir_rdf_avgIoSizeSent
    or_dir_rdf_compressedMbSendAndReceived, //ORDir_rdf_compressedMbSendAndReceived
    or_dir_rdf_numIoReqs, //ORDir_rdf_numIoReqs
    or_dir_rdf_numKbytes, //ORDir_rdf_numKbytes
    or_dir_rdf_numKbytesReceived, //ORDir_rdf_numKbytesReceived
    or_dir_rdf_numOfCompLinks, //ORDir_rdf_numOfCompLinks
    or_dir_rdf_numOfLinks, //ORDir_rdf_numOfLinks
    or_dir_rdf_numReqs, //ORDir_rdf_numReqs
    or_dir_rdf_numWriteReqs, //ORDir_rdf_numWriteReqs
    or_dir_rdf_percentCompressedMbReceived, //ORDir_rdf_percentCompressedMbReceived
    or_dir_rdf_percentCompressedMbSent, //ORDir_rdf_percentCompressedMbSent
    or_dir_rdf_percentCompressedMbSentAndReceived, //ORDir_rdf_percentCompressedMbSentAndReceived
    or_dir_rdf_totalCopyIOCount, //ORDir_rdf_totalCopyIOCount
    or_dir_rdf_totalCopyIOKbytes, //ORDir_rdf_totalCopyIOKbytes
    or_dir_rdf_totalReadCompMbytes, //ORDir_rdf_totalReadCompMbytes
    or_dir_rdf_totalSRDFAWriteCount, //ORDir_rdf_totalSRDFAWriteCount
    or_dir_rdf_totalSRDFAWriteKbytes, //ORDir_rdf_totalSRDFAWriteKbytes
    or_dir_rdf_totalSRDFSWriteCount, //ORDir_rdf_totalSRDFSWriteCount
    or_dir_rdf_totalSRDFSWriteKbytes, //ORDir_rdf_totalSRDFSWriteKbytes
    or_dir_rdf_totalWrittenCompMbytes, //ORDir_rdf_totalWrittenCompMbytes

    // 3. Category = EFDir
    ef_dir_numHitReadRequests, //EFDir_numHitReadRequests
    /**
     * The EFDir block starts at code 135 with ef_dir_numHitReadRequests. It uses camelCase tails
     * throughout, matching its trailing names apart from the prefix.
     */
    ef_dir_numHitRequests, //EFDir_numHitRequests
    ef_dir_numHitWriteRequests, //EFDir_numHitWriteRequests
    ef_dir_numIos, //EFDir_numIos
    ef_dir_numMbytes, //EFDir_numMbytes
    ef_dir_numMissReadRequests, //EFDir_numMissReadRequests
    ef_dir_numMissRequests, //EFDir_numMissRequests
    ef_dir_numMissWriteRequests, //EFDir_numMissWriteRequests
    ef_dir_numRandomWritesToNonWpSlots, //EFDir_numRandomWritesToNonWpSlots
    ef_dir_numRandomWritesToWpSlots, //EFDir_numRandomWritesToWpSlots
    ef_dir_numReadRequests, //EFDir_numReadRequests
    ef_dir_numRequests, //EFDir_numRequests
    ef_dir_numWriteRequests, //EFDir_numWriteRequests
    ef_dir_randomMbsWrittenToNonWpSlots, //EFDir_randomMbsWrittenToNonWpSlots
    ef_dir_randomMbsWrittenToWpSlots, //EFDir_randomMbsWrittenToWpSlots
    ef_dir_rdfWriteCount, //EFDir_rdfWriteCount
    ef_dir_readMissCount, //EFDir_readMissCount
    ef_dir_readResponseTime, //EFDir_readResponseTime
    /**
     * The read response-time buckets are declared in text order (0to1, 16to32, 1to2, 2to4, 32to64,
     * 4to8, 8to16, Over64), not numeric order. Their codes 153 to 160 therefore do not rise with
     * the bucket bound: 0to1 is 153 but 1to2 is 155. Walking them by code visits the ranges out of
     * sequence.
     */
    ef_dir_readRTCountRange0to1, //EFDir_readRTCountRange0to1
    ef_dir_readRTCountRange16to32, //EFDir_readRTCountRange16to32
    ef_dir_readRTCountRange1to2, //EFDir_readRTCountRange1to2
    ef_dir_readRTCountRange2to4, //EFDir_readRTCountRange2to4
    ef_dir_readRTCountRange32to64, //EFDir_readRTCountRange32to64
    ef_dir_readRTCountRange4to8, //EFDir_readRTCountRange4to8
    ef_dir_readRTCountRange8to16, //EFDir_readRTCountRange8to16
    ef_dir_readRTCountRangeOver64, //EFDir_readRTCountRangeOver64
    ef_dir_totalReadCount, //EFDir_totalReadCount
    ef_dir_totalReadTime, //EFDir_totalReadTime
    ef_dir_totalWriteCount, //EFDir_totalWriteCount
    ef_dir_totalWriteTime, //EFDir_totalWriteTime
    ef_dir_wpDisconnectCount, //EFDir_wpDisconnectCount
    ef_dir_writeResponseTime, //EFDir_writeResponseTime
    /**
     * The write buckets repeat the same text ordering at codes 167 to 174, so 16to32 (168) again
     * comes before 1to2 (169).
     */
    ef_dir_writeRTCountRange0to1, //EFDir_writeRTCountRange0to1
    ef_dir_writeRTCountRange16to32, //EFDir_writeRTCountRange16to32
    ef_dir_writeRTCountRange1to2, //EFDir_writeRTCountRange1to2
    ef_dir_writeRTCountRange2to4, //EFDir_writeRTCountRange2to4
    ef_dir_writeRTCountRange32to64, //EFDir_writeRTCountRange32to64
    ef_dir_writeRTCountRange4to8, //EFDir_writeRTCountRange4to8
    ef_dir_writeRTCountRange8to16, //EFDir_writeRTCountRange8to16
    ef_dir_writeRTCountRangeOver64, //EFDir_writeRTCountRangeOver64

    // 4. Category = DirBusy
    dir_busy_nu_of_cpu_cores,
    dir_busy_nu_of_rdf_cpu_cores,
    dir_busy_busy_numerator,
    dir_busy_busy_denominator,
    dir_busy_percent_busy,
    dir_busy_rdf_percent_busy,
    /**
     * These two constants carry a dir_util prefix but sit under the DirBusy section comment.
     * Position alone places them in this run, at codes 181 and 182.
     */
    dir_util_port_protocol_type,
    dir_util_port_subsystem,

    // 5. Category = DirGroupDutyCycle
    dir_group_duty_cycle_num_procs_in_group,
    dir_group_duty_cycle_group_total_work_time,
    dir_group_duty_cycle_group_total_time,
    dir_group_duty_cycle_group_total_work_cpu_time,

    // 6. Category = ORDirPort - OSA and RDF
    or_dir_port_osha_port_derived_ios_count,
    or_dir_port_osha_port_derived_total_thruput_kbytes,
    or_dir_port_osha_port_read_count,
    or_dir_port_osha_port_write_count,
    or_dir_port_osha_port_read_thruput_kbytes,
    or_dir_port_osha_port_write_thruput_kbytes,
    or_dir_port_osha_port_speed,
    or_dir_port_osha_negotiated_speed,

    /**
     * The rdf port series repeats the osha port series above in the same order, eight codes later.
     * For example, or_dir_port_osha_port_read_count is 189 and or_dir_port_rdf_port_read_count is
     * 197.
     */
    or_dir_port_rdf_port_derived_ios_count,
    or_dir_port_rdf_port_derived_total_thruput_kbytes,
    or_dir_port_rdf_port_read_count,
    or_dir_port_rdf_port_write_count,
    or_dir_port_rdf_port_read_thruput_kbytes,
    or_dir_port_rdf_port_write_thruput_kbytes,
    or_dir_port_rdf_port_speed,
    or_dir_port_rdf_negotiated_speed,

    /**
     * The dae constants follow the port series under the ORDirPort section comment at codes 203 to
     * 206. Nothing in their names ties them to that category.
     */
    dae_readCountKB,
    dae_writeCountKB,
    dae_readCount,
    dae_writeCount,

    // 7. Category = memory sizes
    im_dir_memory_page_fall_through_time_total,
    im_dir_memory_page_usage_total,

    // 8. Category = ErdDir
    eds_dir_random_read_misses, // EDS_DIR_randomReadMisses
    eds_dir_random_read_misses_kbytes, // EDS_DIR_randomReadMissesKB
    eds_dir_random_write_misses, // EDS_DIR_randomWriteMisses
    eds_dir_random_write_misses_kbytes, // EDS_DIR_randomWriteMissesKB

    // 9. Category = RDFDir
    rdfdir_numKbytesRecvd,
    rdfdir_numKbytesSent,
    rdfdir_total_copy_io_count,
    rdfdir_total_copy_io_kbytes,
    rdfdir_total_srdfs_write_count,

    // 10. Category = COREDir
    core_time_stamp,
    /**
     * COREDir is the largest run, 89 constants at codes 218 to 306. Each sub-prefix (im, eds, fe,
     * be, rdf, ficon) opens with its own time_stamp constant, followed by that sub-prefix's time
     * counters.
     */
    core_symmk_idle_time,
    core_im_time_stamp,
    core_im_page_in_time,
    core_im_page_out_time,
    core_im_environmental_time,
    core_im_other_time,
    core_im_symmk_total_time,
    core_eds_time_stamp,
    core_eds_emulation_time,
    core_eds_io_machine_time,
    core_eds_lp_io_machine_time,
    core_eds_housekeeping_time,
    core_eds_lrep_control_time,
    core_eds_vp_time,
    core_eds_copy_scanner_time,
    core_eds_pyramid_time,
    core_eds_scan_time,
    core_eds_snow_spillover_time,
    core_eds_remote_replication_time,
    core_eds_syscalls_time,
    core_eds_watchdog_time,
    core_eds_allocation_split_time,
    core_eds_fsm_time,
    core_eds_symmk_total_time,
    core_eds_total_hw_compression_time,
    core_eds_total_sw_compression_time,
    core_fe_time_stamp,
    core_fe_total_reads_time,
    core_fe_total_writes_time,
    core_fe_syscalls_time,
    core_fe_managment_time,
    core_fe_link_port_time,
    core_fe_xrc_replication_time,
    core_fe_zhpf_reads_time,
    core_fe_zhpf_writes_time,
    core_fe_odx_vaai_xcopy_time,
    core_fe_odx_vaai_write_same_time,
    core_fe_odx_vaai_lock_time,
    core_fe_cdi_time,
    core_fe_lp_task_time,
    core_fe_symmk_total_time,
    core_fe_io_idle_time,
    core_fe_gos_time,
    core_fe_ors_time,
    core_be_time_stamp,
    core_be_total_read_misses_time,
    core_be_total_writes_time,
    core_be_total_prefetch_time,
    core_be_total_copy_reads_time,
    core_be_total_copy_writes_time,
    core_be_syscalls_time,
    core_be_managment_time,
    core_be_rebuild_time,
    core_be_ivtoc_time,
    core_be_software_compression_time,
    core_be_other_time,
    core_be_cdi_time,
    core_be_lp_task_time,
    core_be_symmk_total_time,
    core_rdf_time_stamp,
    core_rdf_total_reads_time,
    core_rdf_total_writes_time,
    core_rdf_total_copy_reads_time,
    core_rdf_total_copy_writes_time,
    core_rdf_syscalls_time,
    core_rdf_other_time,
    core_rdf_lp_task_time,
    core_rdf_link_management_time,
    core_rdf_software_compression_time,
    core_rdf_symmk_total_time,
    core_ficon_time_stamp,
    core_ficon_random_read_hits_time,
    core_ficon_random_write_hits_time,
    core_ficon_random_write_misses_time,
    core_ficon_random_read_misses_time,
    core_ficon_total_sequential_reads_time,
    core_ficon_total_sequential_writes_time,
    core_ficon_syscalls_time,
    core_ficon_managment_time,
    core_ficon_link_port_time,
    core_ficon_xrc_replication_time,
    core_ficon_zhpf_reads_time,
    core_ficon_zhpf_writes_time,
    core_ficon_cdi_time,
    core_ficon_lp_task_time,
    core_ficon_symmk_total_time,
    /**
     * This constant and the next close the ficon run without the _time suffix, at codes 305 and
     * 306.
     */
    core_ficon_busy,
    core_ficon_emulation_threads,

    // 11. Category = GOSDir
    gos_memory_size,
    gos_num_cpus,

    // 12. Category = RDFADiskGroup
    rdfagrp_rdfaSessionIndicator,
    rdfagrp_rdfaActiveIndicator,

	// 13. Category = BODirPort
	be_dir_port_port_derived_ios_count,
	be_dir_port_port_derived_total_thruput_kbytes,
	be_dir_port_port_read_count,
	be_dir_port_port_write_count,
	be_dir_port_port_read_thruput_kbytes,
	be_dir_port_port_write_thruput_kbytes,
	be_dir_port_port_speed,
	be_dir_port_negotiated_speed,
	/**
	 * be_dir_port_bae_type has no counterpart in the FeDirPort series below. BODirPort therefore
	 * has nine constants where FeDirPort has eight, and their port codes do not line up by a fixed
	 * offset.
	 */
	be_dir_port_bae_type,

    // 14. Category = BEDir
    bedir_numIoReq,
    bedir_dirUtilization,
    bedir_compress_reads,
    bedir_compress_read_kbytes,
    bedir_compress_writes,
    bedir_compress_write_kbytes,
    bedir_numReadReq,
    bedir_numWriteReq,
    bedir_derived_numMbytesRead,
    bedir_derived_numMbytesWritten,
    bedir_numCloneCopyReads,
    bedir_numCloneCopyWrites,
    bedir_numOptimizedWrites,

    // 15. Category = FeDirPort
    fe_dir_port_port_derived_ios_count,
    fe_dir_port_port_derived_total_thruput_kbytes,
    fe_dir_port_port_read_count,
    fe_dir_port_port_write_count,
    fe_dir_port_port_read_thruput_kbytes,
    fe_dir_port_port_write_thruput_kbytes,
    fe_dir_port_port_speed,
    fe_dir_port_negotiated_speed,

    // 16. Category = FeDir
    fedir_accumQueueDepthRange0,
    /**
     * FeDir repeats the ORDir osha bucket suffixes under its own codes.
     * fedir_accumQueueDepthRange0 is 341, whereas or_dir_osha_accumQueueDepthRange0 is 32, so
     * codes are never shared across categories even when the names match.
     */
    fedir_accumQueueDepthRange5,
    fedir_accumQueueDepthRange10,
    fedir_accumQueueDepthRange20,
    fedir_accumQueueDepthRange40,
    fedir_accumQueueDepthRange80,
    fedir_accumQueueDepthRange160,
    fedir_accumQueueDepthRange320,
    fedir_accumQueueDepthRange640,
    fedir_accumQueueDepthRangeOver640,
    fedir_queueDepthCountRange0,
    fedir_queueDepthCountRange5,
    fedir_queueDepthCountRange10,
    fedir_queueDepthCountRange20,
    fedir_queueDepthCountRange40,
    fedir_queueDepthCountRange80,
    fedir_queueDepthCountRange160,
    fedir_queueDepthCountRange320,
    fedir_queueDepthCountRange640,
    fedir_queueDepthCountRangeOver640,
    /**
     * The fedir read response-time buckets hold codes 361 to 368 and the write buckets 369 to 376.
     * They follow the same digit-equals-offset rule as the ORDir series.
     */
    fedir_read_resp_time_count0,
    fedir_read_resp_time_count1,
    fedir_read_resp_time_count2,
    fedir_read_resp_time_count3,
    fedir_read_resp_time_count4,
    fedir_read_resp_time_count5,
    fedir_read_resp_time_count6,
    fedir_read_resp_time_count7,
    fedir_write_resp_time_count0,
    fedir_write_resp_time_count1,
    fedir_write_resp_time_count2,
    fedir_write_resp_time_count3,
    fedir_write_resp_time_count4,
    fedir_write_resp_time_count5,
    fedir_write_resp_time_count6,
    fedir_write_resp_time_count7,
    fedir_numIoReq,
    fedir_derived_avg_queue_depth_range,
    fedir_queueDepthCountRange,
    fedir_read_resp_time_count,
    fedir_write_resp_time_count,
    fedir_derived_avg_read_time_ms,
    fedir_derived_avg_write_time_ms,
    fedir_dirUtilization,
    fedir_total_syscall_time,
    fedir_derived_avg_queue_depth_range0,
    fedir_derived_avg_queue_depth_range5,
    fedir_derived_avg_queue_depth_range10,
    fedir_derived_avg_queue_depth_range20,
    fedir_derived_avg_queue_depth_range40,
    fedir_derived_avg_queue_depth_range80,
    fedir_derived_avg_queue_depth_range160,
    fedir_derived_avg_queue_depth_range320,
    fedir_derived_avg_queue_depth_range640,
    fedir_derived_avg_queue_depth_rangeOver640,
    fedir_random_writes_to_wp_slots,
    fedir_derived_random_writes_to_wp_slots_mbytes,

    // 17. Category = Array
    array_cacheTrackSize,
    array_numKbytesRead,
    array_numKbytesWritten,

    /**
     * The blank line before this constant has no effect on codes. array_numWritePendingTracks
     * follows array_numKbytesWritten directly at 401.
     */
    array_numWritePendingTracks,
    array_numHits,
    array_numReadHits,
    array_numReadReq,
    array_numWriteReq,
    array_sysMaxWpLimit64,
    array_numIoReq,

    // 18. Category = Disk
    disk_totalScsiCommands,
    /**
     * The Disk block holds codes 408 to 422, beginning with disk_totalScsiCommands at 408.
     */
    disk_readCommands,
    disk_writeCommands,
    disk_numSkipMaskCommands,
    disk_numXorWriteCommands,
    disk_derived_xor_write_read_commands_per_sec,
    disk_numXorReadCommands,
    disk_numKbytesWritten,
    disk_derived_avg_kbytes_per_write,
    disk_numKbytesRead,
    disk_derived_avg_kbytes_per_read,
    disk_derived_avg_read_time_ms,
    disk_derived_avg_write_time_ms,
    disk_totalReadTime,
    disk_totalWriteTime,

    // 19. Category = Dev_FrontEnd
    dev_front_end_derived_total_ios_per_sec,
    dev_front_end_derived_total_reads_per_sec,
    dev_front_end_num_seq_read_reqs,
    dev_front_end_num_seq_write_reqs,
    dev_front_end_derived_kbytes_read_per_sec,
    dev_front_end_derived_kbytes_written_per_sec,
    dev_front_end_derived_avg_read_size_in_kbytes,
    dev_front_end_derived_avg_write_size_in_kbytes,
    dev_front_end_num_wp_tracks,
    dev_front_end_device_max_wp_limit,
    dev_front_end_derived_sampled_avg_read_time,
    dev_front_end_derived_sampled_avg_write_time,
    dev_front_end_crm_reads,
    dev_front_end_crm_reads_kbytes,
    dev_front_end_num_random_read_reqs,
    dev_front_end_num_random_write_reqs,
    dev_front_end_num_random_read_hits,
    dev_front_end_num_random_write_hits,
    dev_front_end_derived_total_write_misses_per_sec,
    dev_front_end_kbytes_read,
    dev_front_end_kbytes_written,
    /**
     * dev_front_end_device_block_size is code 444. Its back-end namesake
     * dev_back_end_device_block_size is a distinct constant at code 466.
     */
    dev_front_end_device_block_size,
    dev_front_end_total_read_time,
    dev_front_end_total_write_time,
    dev_front_end_random_writes_to_wp_slots,
    dev_front_end_derived_random_writes_to_wp_slots_mbytes,
    dev_front_end_tracks_deduped_and_not_written,
    dev_front_end_writes_that_broke_dedup_relationship,
    dev_front_end_vaai_unmap_command_count,
    dev_front_end_vaai_write_same_command_count,
    dev_front_end_vaai_xcopy_command_count,
    dev_front_end_vaai_unmap_kbytes,
    dev_front_end_vaai_write_same_kbytes,
    dev_front_end_vaai_xcopy_kbytes,
    dev_front_end_vaai_total_time,

    // 20. Category  = Dev_Backend
    dev_back_end_num_wp_tracks,
    dev_back_end_num_write_reqs,
    dev_back_end_num_pf_tracks,
    dev_back_end_num_read_reqs,
    dev_back_end_derived_da_kbytes_read_per_sec,
    dev_back_end_derived_da_kbytes_written_per_sec,
    dev_back_end_num_blocks_written,
    dev_back_end_num_blocks_read,
    dev_back_end_device_block_size,
    dev_back_end_optimize_write_blocks,
    dev_back_end_derived_optimize_write_mbs,

    // 21. Category = RDFDevice
    rdfdevice_total_reads,
    rdfdevice_total_writes,
    rdfdevice_bytes_read_kb,
    rdfdevice_bytes_written_kb,

    // 22. Category = DevicePool
    devicepool_allocatedTracksPerPool,
    /**
     * The DevicePool block holds codes 473 to 481. Counts and kbytes counters here are not
     * consistently adjacent pairs, for example prefetchKb comes before prefetch.
     */
    devicepool_destageWrite,
    devicepool_destageWriteKb,
    devicepool_prefetchKb,
    devicepool_prefetch,
    devicepool_randomReadMissKb,
    devicepool_randomReadMiss,
    devicepool_compressedTracksPerPool,
    devicepool_sharedUnownedTracks,

    // 23. Category = ThinPools
    thinpool_total_enabled_tracks_64,
    thinpool_fast_egress_counter,
    thinpool_total_free_tracks_64,
    thinpool_total_used_tracks_64,
    thinpool_compressionScanReads,
    thinpool_redirect_on_write_count,
    thinpool_copy_on_write_count,
    thinpool_fastIngressCounter,
    thinpool_numBlocksRead,
    thinpool_numBlocksWritten,
    thinpool_numReadReqs,
    thinpool_numWriteReqs,
    thinpool_optimizeWriteBlocks,
    thinpool_optimizeWrites,
    thinpool_parityGenerationBlocksRead,
    /**
     * The semicolon after this last constant ends the list. thinpool_parityGenerationReads is code
     * 497, so a constant appended after it would get 498 and leave every existing code unchanged.
     */
    thinpool_parityGenerationReads;

    /**
     * Returns the zero-based declaration position. For example, em_dir_random_read_misses gives 0,
     * and or_dir_osha_accumQueueDepthRange0 gives 32 because the 32 EMDir constants precede it.
     * The value holds only as long as the declaration order above stays the same.
     */
    public int getValue(){
        return ordinal();
    }
    /**
     * Inverse of getValue: indexes the array returned by values(), which the language builds as a
     * fresh copy on every call, so each lookup allocates an array of 498 references.
     * forValue(getValue(m)) returns m for every constant m. A value below 0 or above 497 throws
     * ArrayIndexOutOfBoundsException instead of returning null.
     */
    public static EplKpiMetric forValue(int value){
        return values()[value];
    }

}
