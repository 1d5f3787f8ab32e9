/*
 * Runs the SRDF/A calculator on the fixture's configurations and checks its per-group and
 * system-wide metrics: cache, RPO, cycle size, paging space and timestamps. It also checks how
 * these respond to an undersized link, a link-down period and R2-tagged writes. Most tests use
 * twoGroups(), where group 10's writes fit within its link and group 20's do not. This shows the
 * steady case and the growing case side by side.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.ISystemWithSrdfa;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfaGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVmaxSystemForSrdfaCalculator;
import org.junit.jupiter.api.Test;

import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.emc.performance.epl.interfaces.system.metrics.SrdfaMetric.*;
import static com.emc.performance.epl.services.SrdfaFixture.*;
import static org.junit.jupiter.api.Assertions.*;

class SrdfaTest {

    /** Group 10 writes 20 MB/s, group 20 writes 80 MB/s, each over a 50 MB/s link. */
    private static SimplifiedVmaxSystemForSrdfaCalculator twoGroups() {
        // Group 10 writes 1250 writes/s of 16 KB, about 19.5 MB/s, which is under its 50 MB/s
        // link. Group 20 writes 5000 writes/s, about 78 MB/s, which is over it.
        return run(config(group("10", 1, 50), group("20", 2, 50)), steady(writer("10", 1000), writer("20", 4000)), 0);
    }

    @Test
    void cacheAndRpoPerGroupAndInTotal() {
        SimplifiedVmaxSystemForSrdfaCalculator system = twoGroups();
        ISystemWithSrdfa srdfa = system;
        double[] low = srdfa.getMetric("10", CACHE_IN_MB);
        double[] high = srdfa.getMetric("20", CACHE_IN_MB);
        double[] total = srdfa.getMetric(CACHE_IN_MB);
        assertTrue(max(low) > 0 && max(high) > max(low));
        assertTrue(max(srdfa.getMetric("20", RPO_IN_SECONDS)) > max(srdfa.getMetric("10", RPO_IN_SECONDS)));
        for (int i = 0; i < total.length; i++) {
            // System-wide cache must equal the sum of the two groups at every sample, and reading
            // it by timestamp index must give the same value as the array form.
            assertEquals(low[i] + high[i], total[i], 1e-9);
            assertEquals(total[i], srdfa.getMetric(i, CACHE_IN_MB));
        }

        assertArrayEquals(srdfa.getMetric("10", TIMESTAMPS), srdfa.getMetric(TIMESTAMPS));
        Date first = Date.from(T0.toInstant(ZoneOffset.UTC));
        List<Date> times = system.getTimeStamps("10");
        assertEquals(first, times.get(0));
        // Ten samples a minute apart end nine minutes, 540000 ms, after the first.
        assertEquals(first.getTime() + 9 * 60_000, times.get(times.size() - 1).getTime());
        List<Date> starts = system.getCycleStartTimes(1);
        assertEquals(first, starts.get(0));
        // Session 1's second cycle starts one minimum cycle, 15000 ms, after the first.
        assertEquals((long) MIN_CYCLE * 1000, starts.get(1).getTime() - first.getTime());
    }

    @Test
    void aGroupWithoutMinimumCycleTimeIsRefused() {
        // The fixture's group() always sets a minimum cycle, so this group is built by hand to
        // leave it unset.
        RdfaGroupData noCycle = new RdfaGroupData("10", 1);
        noCycle.setUserLinkThroughputInMBsPerSec(50);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> run(config(noCycle), steady(writer("10", 1000)), 0));
        assertEquals("cycle is out of range", e.getMessage());
    }

    @Test
    void cyclesKeepTheMinimumWhileTheLinkKeepsUpAndStretchWhenItCannot() {
        SimplifiedVmaxSystemForSrdfaCalculator system = twoGroups();
        // 1250 writes/s of 16 KB for one 15 s cycle, in MB; two cycles make the RPO
        assertEquals(1250 * 16 * MIN_CYCLE / 1024, max(system.getMetric("10", CYCLE_SIZE_IN_MB)), 1e-9);
        assertEquals(2 * MIN_CYCLE, max(system.getMetric("10", RPO_IN_SECONDS)));
        // Group 20 cannot drain its cycles over its link, so they stretch and its RPO must exceed
        // two minimum cycles.
        assertTrue(max(system.getMetric("20", RPO_IN_SECONDS)) > 2 * MIN_CYCLE);

        double[] kept = system.getMetric("10", CACHE_IN_MB);
        double[] behind = system.getMetric("20", CACHE_IN_MB);
        // Index 1 is taken as the settled value. Group 10 must hold it exactly to the last sample,
        // while group 20's backlog must more than double from there.
        assertEquals(kept[1], kept[kept.length - 1], 1e-12);
        assertTrue(behind[behind.length - 1] > 2 * behind[1]);

        for (String group : List.of("10", "20")) {
            double[] cache = system.getMetric(group, CACHE_IN_MB);
            double[] paging = system.getMetric(group, PAGING_DISK_SPACE);
            double[] totalCache = system.getMetric(group, TOTAL_CACHE_IN_MB);
            for (int i = 0; i < cache.length; i++) {
                // Per group and sample, the ordering cache ≤ paging disk space ≤ total cache must
                // hold; the message names the failing group and index.
                assertTrue(paging[i] >= cache[i] && totalCache[i] >= paging[i], group + " at " + i);
            }
        }
    }

    @Test
    void aLongerLinkDownPeriodRaisesCacheAndRpo() {
        double[] cache = new double[3];
        double[] rpo = new double[3];
        for (int down = 0; down < 3; down++) {
            RdfaGroupData group = group("10", 1, 50);
            // The link-down count goes to the group here and to the system through run(), so the
            // two agree.
            group.setLinkDowninTimeStamps(down);
            SimplifiedVmaxSystemForSrdfaCalculator system = run(config(group), steady(writer("10", 1000)), down);
            cache[down] = max(system.getMetric(CACHE_IN_MB));
            rpo[down] = max(system.getMetric(RPO_IN_SECONDS));
        }
        // Ordering is strict, so each extra link-down timestamp must raise both peak cache and
        // peak RPO.
        assertTrue(cache[0] < cache[1] && cache[1] < cache[2]);
        assertTrue(rpo[0] < rpo[1] && rpo[1] < rpo[2]);
    }

    @Test
    void writesArrivingAsR2CountAsR1UnlessTheGroupIgnoresThem() {
        double asR1 = max(run(config(group("10", 1, 50)), steady(writer("10", 1000)), 0).getMetric(CACHE_IN_MB));

        ApplicationWorkload r2 = writer("10", 1000);
        r2.setRdfGroupsType(new HashMap<>(Map.of("10", EplRdfType.R2)));
        // When the group does not ignore R2 writes, an R2-tagged writer costs exactly the same
        // cache as an untagged one, and its tag is rewritten to R1 in place.
        assertEquals(asR1, max(run(config(group("10", 1, 50)), steady(r2), 0).getMetric(CACHE_IN_MB)));
        assertEquals(EplRdfType.R1, r2.getRdfGroupsType().get("10"));

        RdfaGroupData ignoring = group("10", 1, 50);
        ignoring.setIgnoreR2Writes(true);
        ApplicationWorkload ignored = writer("10", 1000);
        ignored.setRdfGroupsType(new HashMap<>(Map.of("10", EplRdfType.R2)));
        SimplifiedVmaxSystemForSrdfaCalculator system = run(config(ignoring), steady(ignored), 0);
        // With ignoring set, the group's only writer is dropped, so cycle size and cache stay at
        // zero in every sample.
        assertEquals(0, max(system.getMetric(CYCLE_SIZE_IN_MB)));
        assertEquals(0, max(system.getMetric(CACHE_IN_MB)));
    }
}
