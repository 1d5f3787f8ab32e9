/*
 * Builds the SRDF/A calculator's inputs for the tests beside it and runs them. group() makes one
 * RDF/A group, config() places every group on both boards' RDF channel, writer() and steady() make
 * a ten-sample write workload tagged with a group name, and run() builds the system and processes
 * that workload. Group names passed to group() and writer() must match, because a workload reaches
 * a group only through the name given to setRdfGroups. A typical chain is run(config(group(...)),
 * steady(writer(...)), 0), and every result is read back from the returned system.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.IRdfGroupChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfaGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.RdfGroupChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVmaxSystemForSrdfaCalculator;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SRDF/A configurations and write workloads as a caller builds them: two boards with FE and RDF
 * channels, each RDF/A group on one RDF channel per board, ten samples a minute apart.
 */
public final class SrdfaFixture {
    /**
     * First sample's time; steady() places the other nine one minute after each other, and
     * SrdfaTest compares timestamps against this value taken at UTC.
     */
    public static final LocalDateTime T0 = LocalDateTime.of(2026, 1, 5, 9, 0);
    /**
     * Serves both as each group's minimum cycle time and as the tests' reference for cycle size,
     * RPO and cycle spacing, so changing it moves all of those expectations.
     */
    public static final double MIN_CYCLE = 15;

    private SrdfaFixture() {
    }

    /** A group in its own session, 15 s minimum cycle, the given link in MB/s. */
    public static RdfaGroupData group(String name, int session, double linkMBs) {
        RdfaGroupData group = new RdfaGroupData(name, session);
        group.setMinCycleTime(MIN_CYCLE);
        group.setUserLinkThroughputInMBsPerSec(linkMBs);
        // Set explicitly so that R2-tagged writes are counted unless a test turns ignoring on for
        // its own group.
        group.setIgnoreR2Writes(false);
        return group;
    }

    public static SimplifiedSrdfaConfiguration config(RdfaGroupData... groups) {
        SimplifiedSrdfaConfiguration config = new SimplifiedSrdfaConfiguration();
        config.setArrayModel(EplArrayModelV3.VMAX_250F);
        config.setCodeVersion(EplCodeVersion.V5978_2018Q1);
        config.setEngineCount(1);
        config.setBoardNames(new ArrayList<>(List.of("1", "2")));
        HashMap<ChannelDataV3, Integer> channels = new HashMap<>();
        Map<String, List<IRdfGroupChannelData>> mapping = new HashMap<>();
        for (String board : List.of("1", "2")) {
            // The RDF channel's map value follows the group count, giving 1 for one group and 2
            // for two, while the FE entry stays at 4.
            channels.put(new ChannelDataV3("FA-" + board, board, EplChannelTypeV3.FIBRECHANNEL, 16, 0), 4);
            channels.put(new ChannelDataV3("RF-" + board, board, EplChannelTypeV3.RDF_FIBER, 16, 1), groups.length);
            List<IRdfGroupChannelData> onBoard = new ArrayList<>();
            for (RdfaGroupData group : groups) {
                // Every group goes onto the board's single RDF channel, so each group runs over
                // one RDF channel on each of the two boards.
                onBoard.add(new RdfGroupChannelDataV3(EplChannelTypeV3.RDF_FIBER, group.getName(), 1));
            }
            mapping.put(board, onBoard);
        }
        config.setBoardChannels(channels);
        config.setRdfGroupBoardMapping(mapping);
        // Arrays.asList wraps the varargs array, so the group list handed to the configuration is
        // fixed-size.
        config.setRdfaGroups(Arrays.asList(groups));
        return config;
    }

    /** Writes replicated by one group: write hits and a quarter as many LRU writes, 16 KB each. */
    public static ApplicationWorkload writer(String group, double writeIops) {
        ApplicationWorkload app = new ApplicationWorkload("App-" + group);
        app.addComponent(new WorkloadComponent(EplIoType.READ_HIT, 2000, 8));
        app.addComponent(new WorkloadComponent(EplIoType.WRITE_PENDING_WRITE, writeIops, 16));
        // With writeIops 1000 this adds 250 LRU writes, for 1250 replicated writes per second, the
        // figure SrdfaTest uses for cycle size.
        app.addComponent(new WorkloadComponent(EplIoType.LRU_WRITE, writeIops / 4, 16));
        app.setRdfGroups(new ArrayList<>(List.of(group)));
        return app;
    }

    /** The same applications at ten samples a minute apart. */
    public static List<ISystemWorkload> steady(ApplicationWorkload... apps) {
        List<ISystemWorkload> samples = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Each sample gets its own list but shares the same application objects, so changing
            // an application afterwards changes all ten samples.
            samples.add(new SystemWorkload(T0.plusMinutes(i), new ArrayList<>(Arrays.asList(apps))));
        }
        return samples;
    }

    /** Builds through SystemFactory (no client check on this path) and processes the workload. */
    public static SimplifiedVmaxSystemForSrdfaCalculator run(SimplifiedSrdfaConfiguration config,
            List<ISystemWorkload> workload, int linkDownTimestamps) {
        SimplifiedVmaxSystemForSrdfaCalculator system =
                (SimplifiedVmaxSystemForSrdfaCalculator) SystemFactory.Create(config, "tests");
        // Sets link-down on the system; tests that vary it also set the same count on the group.
        system.setLinkDownInTimestamps(linkDownTimestamps);
        system.processWorkload(workload, new ProcessOptions());
        return system;
    }

    public static double max(double[] values) {
        // Returns NaN for an empty array instead of throwing, so a comparison against an empty
        // metric fails its assertion.
        return Arrays.stream(values).max().orElse(Double.NaN);
    }
}
