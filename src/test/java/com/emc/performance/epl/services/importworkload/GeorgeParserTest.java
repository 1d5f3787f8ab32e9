/*
 * Tests GeorgeParser by writing synthetic RMF_CMF lines to a temporary trace file and reading back
 * per-interval system workloads. The line helper builds a 28-field record in which only the time,
 * interval, read count and read block length vary. The parse helper writes the lines and hands the
 * path to the parser, and readHits picks out the READ_HIT component of the first application
 * workload. One test checks how timestamps snap to a grid of the sampling interval and how counts
 * and sizes combine; the other checks the messages for short lines and unsupported trace types.
 */
package com.emc.performance.epl.services.importworkload;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.services.WorkloadStatistics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GeorgeParserTest {
    /**
     * The first slot every test expects, matching the 9:00 record written by line, so slot i is T0
     * plus i intervals.
     */
    private static final LocalDateTime T0 = LocalDateTime.of(2026, 1, 5, 9, 0);

    @TempDir
    Path dir;

    /** One RMF/CMF line: random reads only, all hits, of the given block length in bytes. */
    private static String line(String time, int interval, long reads, int readBlock) {
        // Field count is 4 + 7 + 1 + 4 + 1 + 11 = 28, the minimum the parser accepts; the reads
        // field is a total for the interval, so 900000 reads over 900 s become 1000 per second.
        return "SYSA,1/05/2026," + time + "," + interval + ",0,0,0,0,0,0,0," + reads + ",0,0,0,0," + readBlock
                + ",0,0,0,0,0,0,0,0,100,0,100";
    }

    private List<ISystemWorkload> parse(String... lines) throws IOException {
        // Every call overwrites the same trace.csv, so several parses in one test never see each
        // other's lines.
        Path trace = Files.write(dir.resolve("trace.csv"), List.of(lines));
        return new GeorgeParser().workloadTraceToSystemWorkloadList(EplTraceType.RMF_CMF, trace.toString());
    }

    /**
     * The bare get() throws if a workload has no READ_HIT component, so the test also expects one
     * in slots that received no lines.
     */
    private static IWorkloadComponent readHits(ISystemWorkload workload) {
        return workload.getApplicationWorkload(0).getWorkloadComponents().stream()
                .filter(c -> c.getIoType() == EplIoType.READ_HIT).findFirst().get();
    }

    @Test
    void linesFallOnAGridStepOfTheSamplingRate() throws IOException {
        // 900 s intervals from 9:00 to 9:45: 9:14 goes to the 9:15 slot, where two lines add up,
        // and the 9:30 slot, with no line, stays empty.
        List<ISystemWorkload> workloads = parse(line("9:00", 900, 900000, 8192), line("9:14", 900, 900000, 8192),
                line("9:14", 900, 2700000, 16384), line("9:45", 900, 90000, 8192));

        // Slots at 9:00, 9:15, 9:30 and 9:45, 900 s apart, give four workloads, including the
        // empty 9:30 one.
        assertEquals(4, workloads.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(T0.plusMinutes(15 * i), workloads.get(i).getTimeStamp());
        }
        assertEquals(1000, readHits(workloads.get(0)).getCount(), 1e-9);
        // (900000 + 2700000) / 900 = 1000 + 3000 = 4000 reads per second in the 9:15 slot.
        assertEquals(4000, readHits(workloads.get(1)).getCount(), 1e-9);
        // The size is the mean of 8 KB and 16 KB weighted by the rates (1000 and 3000 IOPS).
        assertEquals(14, readHits(workloads.get(1)).getSize(), 1e-9);
        assertEquals(0, readHits(workloads.get(2)).getCount());
        // A slot with no reads or no writes has a size of 0, not 0/0.
        assertEquals(0, readHits(workloads.get(2)).getSize());
        // Every IO type, not just read hits, must avoid a NaN or infinite size; the failure
        // message names the type and its size.
        workloads.forEach(w -> w.getApplicationWorkload(0).getWorkloadComponents()
                .forEach(c -> assertTrue(Double.isFinite(c.getSize()), c.getIoType() + " " + c.getSize())));
        // 90000 / 900 = 100.
        assertEquals(100, readHits(workloads.get(3)).getCount(), 1e-9);

        // A single interval gives a single workload.
        assertEquals(List.of(T0), parse(line("9:00", 300, 300000, 8192)).stream().map(ISystemWorkload::getTimeStamp).toList());
    }

    @Test
    void badInputGivesTheParsersOwnErrors() throws IOException {
        String good = line("9:00", 300, 300000, 8192);
        // Dropping the last field leaves 27 tokens, one short of the 28 the parser requires.
        String truncated = good.substring(0, good.lastIndexOf(','));
        assertEquals(27, truncated.split(",").length);

        RuntimeException lastLine = assertThrows(RuntimeException.class, () -> parse(good, good, truncated));
        // Everything up to the last ": " is stripped, so only the parser's own text is compared;
        // line numbers count from 1.
        assertEquals("the line 3 has less than 28 tokens", lastLine.getMessage().replaceAll(".*: ", ""));
        RuntimeException middleLine = assertThrows(RuntimeException.class, () -> parse(good, truncated, good));
        // A short middle line fails too, so each line is checked, not just the last.
        assertEquals("the line 2 has less than 28 tokens", middleLine.getMessage().replaceAll(".*: ", ""));

        // The file does not exist, so both errors below must come from the trace-type check, which
        // has to run before any file access.
        String file = dir.resolve("missing.csv").toString();
        assertEquals("Only RMF_CMF trace is supported", assertThrows(IllegalArgumentException.class,
                () -> new GeorgeParser().workloadTraceToSystemWorkloadList(EplTraceType.HDS, file)).getMessage());
        assertEquals("Unsupported parser type: BCSD", assertThrows(IllegalArgumentException.class,
                () -> WorkloadStatistics.convertToSystemWorkloadList(EplTraceType.BCSD, file)).getMessage());
    }
}
