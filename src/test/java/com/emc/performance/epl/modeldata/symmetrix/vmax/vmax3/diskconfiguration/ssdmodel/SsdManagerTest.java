/*
 * Checks the flash model behind the SsdManager singleton. GetMaxIOs turns a flash type, a write
 * share, a write throughput, an IO size and a queue depth into a maximum IO rate. It has an
 * integer form that takes the size in half-KB units and a double form that takes it in KB.
 * suggestQueueDepth reads a depth off a reference grid by IO size and throughput. The expected
 * values are rebuilt from the formula constants and grid points named in the test comments.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SsdManagerTest {

    final SsdManager ssd = SsdManager.getInstance();

    @Test
    void maxIosFollowWriteThroughputNotWriteShare() {
        // Changing only the second argument from 0.1 to 0.9 must leave the result unchanged.
        // Doubling the third argument from 100 to 200 must lower it, on both a SAS and an NVMe
        // flash type.
        assertEquals(ssd.GetMaxIOs("Flash1920", 0.1, 100, 8.0, 8.0), ssd.GetMaxIOs("Flash1920", 0.9, 100, 8.0, 8.0));
        assertTrue(ssd.GetMaxIOs("Flash1920", 0.5, 200, 8.0, 8.0) < ssd.GetMaxIOs("Flash1920", 0.5, 100, 8.0, 8.0));
        assertTrue(ssd.GetMaxIOs("NvmeFlash3500Hgst", 0.5, 200, 8.0, 8.0) < ssd.GetMaxIOs("NvmeFlash3500Hgst", 0.5, 100, 8.0, 8.0));
        // formula R_approximate6_4 with the Flash1920 parameters, 8 KB (16 half-KB units), depth 8,
        // no writes: z = q1 + q2 log2(8)^q3 + w2 / sqrt(0.2), softly capped below maxZ = 3.1 from
        // 0.9 maxZ on; IOPS = 1024 * 10^z / 8 KB
        double z = 1.9 + 0.35 * Math.pow(3, 0.8) + 0.04 / Math.sqrt(0.2);
        // The cap starts at 0.9 * 3.1 = 2.79, with 3.1 - 2.79 = 0.31 of room left. Here z is about
        // 1.9 + 0.843 + 0.089 = 2.832, just past 2.79, so the excess 0.042 is squashed to about
        // 0.0395 and capped is about 2.8295.
        double capped = 2.79 + 0.31 * (1 - Math.exp(-(z - 2.79) / 0.31));
        // This is the integer form with 16 half-KB units and depth 8. log2(8) = 3 is where
        // Math.pow(3, 0.8) above comes from, and the divisor 8 is the size in KB.
        assertEquals(1024 * Math.pow(10, capped) / 8, ssd.GetMaxIOs("Flash1920", 0, 0, 16, 8), 1e-6);
        // the KB form takes a fractional depth between its whole neighbours
        assertEquals((ssd.GetMaxIOs("Flash1920", 0, 0, 16, 5) + ssd.GetMaxIOs("Flash1920", 0, 0, 16, 6)) / 2,
                ssd.GetMaxIOs("Flash1920", 0.0, 0.0, 8.0, 5.5), 1e-9);
        // a fractional size in KB keeps its half: 8.5 KB is 17 half-KB units
        assertEquals(ssd.GetMaxIOs("Flash1920", 0, 0, 17, 8), ssd.GetMaxIOs("Flash1920", 0.0, 0.0, 8.5, 8.0));
    }

    @Test
    void suggestsQueueDepthFromTheReferenceGrid() {
        // SAS flash reads queuedepthReference8: 8 KB goes from depth 8 at 0 MB/s to 4 at 300 MB/s
        assertEquals(8 - 4 * 150 / 300.0, ssd.suggestQueueDepth("Flash1920", 8, 150), 1e-12);
        // 36 KB is also read halfway along the throughput axis, here between the values 6 and 3,
        // which gives 4.5.
        assertEquals((6 + 3) / 2.0, ssd.suggestQueueDepth("Flash1920", 36, 150), 1e-12);
        // NVMe reads queuedepthReference64, held at its edges
        assertEquals(16, ssd.suggestQueueDepth("NvmeFlash3500Hgst", 4, 5000), 1e-12);
        // a flash type the flash data does not cover: "No data found" is logged, no max IOs, depth 2
        assertTrue(Double.isNaN(ssd.GetMaxIOs("Flash960", 0.3, 10, 8.0, 8.0)));
        // The depth falls back to 2 rather than NaN, so a usable depth is returned even when the
        // max IOs are NaN.
        assertEquals(2, ssd.suggestQueueDepth("Flash960", 8, 10));
    }
}
