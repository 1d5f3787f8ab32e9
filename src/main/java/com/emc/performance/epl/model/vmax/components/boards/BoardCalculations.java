package com.emc.performance.epl.model.vmax.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.VMAX3LogicalCore;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.RDFChannel;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.EmulationWorkloadConversionOptions;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardCalculations
{
    private final AbstractBoard abstractBoard;

    public BoardCalculations(IBoard iBoard)
    {
        // Only AbstractBoard implementations can be passed. Any other IBoard throws
        // ClassCastException here.
        abstractBoard = (AbstractBoard)iBoard;
    }

    /**
     * Calculate how many FICON Link cores we need to remove from the configured mapping.
     */
    private double getFiconLinkCores()
    {
        double ficonLinkCores = 0.0;
        double ficonChannelCount = abstractBoard.GetFEChannel(EmulationType.EF).size();
        // Link and boot cores are subtracted only when the board has at least one EF front end
        // channel; otherwise the count is zero.
        if (ficonChannelCount > 0.0) ficonLinkCores = abstractBoard.getEfLinkAndBootCoreCount();
        return ficonLinkCores;
    }

    /**
     * Based on the mapping profiles, set the corresponding configured counts on the emulations.
     */
    public void setEmulationCountsFromMapping()
    {
        // Get the mapping.
        Map<EplEmulationTypeV3, Double> coreMapping = abstractBoard.getCoresMapping();

        // Iterate over the mapping and set the core counts.
        for (EplEmulationTypeV3 eplEmulType : coreMapping.keySet())
        {
            // Each mapping key gets an emulation, which is created on the board if it is missing.
            EmulationType emulationType = EplInterfaceConverter.convertEmulationTypeToModelNoLite(eplEmulType);

            // Get the emulation with the corresponding type.
            Emulation emulation = abstractBoard.getEmulationAddIfAbsent(emulationType);

            // Set the number of configured cores.
            emulation.SetConfiguredNumOfCores(coreMapping.get(eplEmulType));
        }
    }

    /**
     * Set the number of configured cores per emulation. Emulations missing from the mapping are logged and skipped.
     */
    public void setEmulationCoreCount(Map<EmulationType, Double> emulationCoresCount)
    {
        // Go over the supported emulations; set the corresponding number from the configured cores mapped to model.
        for (Emulation emulation : abstractBoard.getSupportedEmulations())
        {
            if (!emulationCoresCount.containsKey(emulation.getMyType()))
            {
                LoggerManager.getLogger().error("[BoardCalculations] Emulation core mapping is missing some information. Emulation " + emulation.getMyType().toString() + " doesn't have any cores. ");
                continue;
            }

            emulation.SetConfiguredNumOfCores(emulationCoresCount.get(emulation.getMyType()));
        }
    }

    /**
     * Update the impact of RDF traffic on the workload and utilization.
     */
    public final void updateRdfImpact(HashMap<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelWorkloads)
    {
        // A null map marks a user-supplied workload. In that case director copies are derived from
        // throughput instead of from copy counters.
        boolean userWorkload = feChannelWorkloads == null;

        // If the board has front end channels, add their RDF work to the board's front end RDF workload.
        if (!userWorkload && abstractBoard.getFeChannels().size() > 0)
        {
            // Grab the cumulative impact on the front end channels.
            RDFWorkloadV3 totalFeChannelsWorkload = getFeChannelsWorkloadForRdf(feChannelWorkloads);

            // Update the RDF workload with the new information.
            abstractBoard.getWorkloads().get(BoardRoles.FrontEndRDF).Add(totalFeChannelsWorkload);
        }

        // Grab the cumulative impact on the rdf channels.
        RDFWorkloadV3 rdfChannelsWorkload = getRdfChannelWorkload();
        // When no RDF channel workload is available, only the front end update above takes effect.
        if (rdfChannelsWorkload == null) return;

        int timestampCount = rdfChannelsWorkload.getNumberOfTimestamps();
        DoubleSeriesOT directorCopies;

        if (userWorkload)
        {
            DoubleSeriesOT totalDirectorKB = getRdfDirectorThroughput(timestampCount);
            DoubleSeriesOT totalRdfChannelKB = rdfChannelsWorkload.GetThroughput();
            // Copies are what the directors sent beyond what the RDF channels carried. For
            // example, 1000 KB director minus 744 KB channel gives 256 KB, which becomes 2 tracks
            // at 128 KB, or 1 per channel with two RDF channels.
            directorCopies = DoubleSeriesOT.Subtract(totalDirectorKB, totalRdfChannelKB);
        }
        else
        {
            directorCopies = getRdfDirectorCopyThroughput(timestampCount);
        }

        // Clamp negative values to zero.
        directorCopies.SetMinValue(0.0);
        // Convert to tracks.
        directorCopies.Divide(128.0);
        // Spread the copies equally, from the board to the channels.
        DoubleSeriesOT copiesPerChannel = DoubleSeriesOT.Divide(directorCopies, abstractBoard.getRdfChannels().size());

        for (AbstractChannel<VMAXComponent> gen_channel : abstractBoard.getRdfChannels())
        {
            RDFChannel rdfChannel = (RDFChannel)gen_channel;

            // Channels whose RDF workload is of another type are skipped.
            if (rdfChannel.getWorkloads().get(ChannelRoles.RDF) instanceof RDFWorkloadV3)
            {
                // The counter is stored as track counts with a size of 128 per track.
                RDFWorkloadV3 rdfChannelWorkload = (RDFWorkloadV3)rdfChannel.getWorkloads().get(ChannelRoles.RDF);

                // Set the new workload counters.
                rdfChannelWorkload.set(CounterNames.Vmax.RDF.AdaptiveCopy, SeriesOTFactories.getQuantitySizeOTFactory().Create(copiesPerChannel, 128.0));
            }
        }
    }

    /**
     * Get the total copy throughput on the RDF directors.
     */
    private DoubleSeriesOT getRdfDirectorCopyThroughput(int timestampCount)
    {
        List<CounterNames.Vmax.Emulation.RDF> rdfDirCopyCounters = new ArrayList<>();
        rdfDirCopyCounters.add(CounterNames.Vmax.Emulation.RDF.TotalCopyIOKBytes);
        return sumRdfEmulationCounters(timestampCount, rdfDirCopyCounters);
    }

    /**
     * Get the total throughput on the RDF directors.
     */
    private DoubleSeriesOT getRdfDirectorThroughput(int timestampCount)
    {
        return sumRdfEmulationCounters(timestampCount, Collections.singletonList(CounterNames.Vmax.Emulation.RDF.NumKbytesSent));
    }

    /**
     * Return the workload for the rdf channels, for now return null.
     */
    private RDFWorkloadV3 getRdfChannelWorkload()
    {
        return null;
    }

    /**
     * Sums the RDF workloads of the board's front end channels.
     */
    private RDFWorkloadV3 getFeChannelsWorkloadForRdf(HashMap<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelWorkloads)
    {
        // Sized from the board's default workload timestamps. Channels absent from the map add
        // nothing.
        RDFWorkloadV3 totalRDFWorkload = new RDFWorkloadV3(abstractBoard.getDefaultWorkload().getNumberOfTimestamps());

        // Collect the information from the FE channels.
        for (AbstractChannel<VMAXComponent> channel : abstractBoard.getFeChannels())
        {
            if (!feChannelWorkloads.containsKey(channel)) continue;

            // Retrieve a single channel workload.
            RDFWorkloadV3 singleChannelWorkload = feChannelWorkloads.get(channel);

            // Add to the total rdf workload for the board.
            totalRDFWorkload.Add(singleChannelWorkload);
        }

        return totalRDFWorkload;
    }

    public void convertWorkloadToIW()
    {
        VMAX3LogicalCore.CoreWorkloadConversionOptions options = new VMAX3LogicalCore.CoreWorkloadConversionOptions();

        // the board is MF only when it has none of the FA, FN, FE and SE emulations
        ArrayList<EmulationType> supportedEmulationTypes = abstractBoard.getSupportedEmulationTypes();
        // The board counts as mainframe only when none of FA, FN, FE or SE is supported.
        options.isBoardMFOnly = (!supportedEmulationTypes.contains(EmulationType.FA) &&
                                 !supportedEmulationTypes.contains(EmulationType.FN) &&
                                 !supportedEmulationTypes.contains(EmulationType.FE) &&
                                 !supportedEmulationTypes.contains(EmulationType.SE));

        EmulationWorkloadConversionOptions emulationConversionOptions = new EmulationWorkloadConversionOptions();
        // The same options object is reused for every emulation; only factor changes between
        // calls.
        emulationConversionOptions.isBoardMFOnly = options.isBoardMFOnly;

        for (Emulation emulation : abstractBoard.getSupportedEmulations())
        {
            // The factor is 1 over the configured cores, so 4 cores gives 0.25. A value of -1
            // marks an emulation with no configured cores.
            emulationConversionOptions.factor = emulation.GetConfiguredNumOfCores() > 0 ? 1.0 / emulation.GetConfiguredNumOfCores() : -1;
            emulation.ConvertWorkloadToIW(emulationConversionOptions);
        }
    }

    /// This method adds the RDF throughput for one timestamp, spread
    /// evenly over the RDF emulations of the board.
    public void addRdfEmulationThroughput(double val, int tsIdx, int tsCount)
    {
        // The first pass counts RE and RF emulations so the value can be split. For example, 300
        // with three such emulations adds 100 to each.
        int emulCount = 0;
        for (Emulation ea : abstractBoard.getSupportedEmulations())
        {
            EmulationType t = ea.getMyType();
            if (t != EmulationType.RE && t != EmulationType.RF) continue;
            emulCount++;
        }
        // With no RDF emulations the value is dropped.
        if (emulCount == 0) return;

        for (Emulation ea : abstractBoard.getSupportedEmulations())
        {
            EmulationType t = ea.getMyType();
            if (t != EmulationType.RE && t != EmulationType.RF) continue;

            // The workload is looked up with the emulation type as key and must be an
            // RDFEmulationWorkloadV3.
            RDFEmulationWorkloadV3 rf = (RDFEmulationWorkloadV3)ea.getWorkloads().get(t);

            if (!rf.FuzzyContainsKey(CounterNames.Vmax.Emulation.RDF.NumKbytesSent))
            {
                // A missing counter is created with tsCount timestamps before the value is added.
                rf.set(CounterNames.Vmax.Emulation.RDF.NumKbytesSent, SeriesOTFactories.getDoubleOTFactory().Create(tsCount));
            }

            DoubleSeriesOT kbytesSent = rf.get(CounterNames.Vmax.Emulation.RDF.NumKbytesSent, DoubleSeriesOT.class);
            assert kbytesSent != null;
            // tsIdx must lie within the counter's timestamps.
            kbytesSent.set(tsIdx, kbytesSent.get(tsIdx) + val / emulCount);
        }

    }

    public DoubleSeriesOT sumRdfEmulationCounters(int timestampCount, List<CounterNames.Vmax.Emulation.RDF> rdfCounters)
    {
        // The result has timestampCount entries. With no RDF emulations it is returned exactly as
        // created.
        DoubleSeriesOT totalEmulationKB = SeriesOTFactories.getDoubleOTFactory().Create(timestampCount);

        // Sum up the given counters on all the RDF emulations
        for (Emulation emulation : abstractBoard.getSupportedEmulations())
        {
            EmulationType emulationType = emulation.getMyType();
            if (emulationType != EmulationType.RE && emulationType != EmulationType.RF) continue;
            RDFEmulationWorkloadV3 rdfEmulationWorkload = (RDFEmulationWorkloadV3)emulation.getWorkloads().get(emulationType);

            for (CounterNames.Vmax.Emulation.RDF counter : rdfCounters)
            {
                // A missing counter is treated as zero impact
                DoubleSeriesOT counterValue = rdfEmulationWorkload.get(counter, DoubleSeriesOT.class);
                // Negative samples are raised to 0 on a clone, so the stored counter keeps its
                // values.
                if (counterValue != null)
                {
                    // Clone the counter, because we change it.
                    DoubleSeriesOT cloneOfValue = counterValue.Clone();
                    // Set the minimum value to 0.
                    cloneOfValue.SetMinValue(0.0);
                    // Add to the pool of data.
                    totalEmulationKB.Add(cloneOfValue);
                }
            }
        }

        return totalEmulationKB;
    }

    /**
     * Removes the FICON link and boot cores from the configured EF core count, unless fewer than one EF core would remain.
     */
    public void adjustFiconCores(Map<EmulationType, Double> emulationCoresCount)
    {
        // Grab the total number of cores for link that will be excluded from the count.
        double ficonLinkCores = this.getFiconLinkCores();

        if (emulationCoresCount.containsKey(EmulationType.EF))
        {
            double efCount = emulationCoresCount.get(EmulationType.EF);
            efCount -= ficonLinkCores;
            // With 4 EF cores and 2 link cores, 2 is stored. With 2.5 and 2, the result 0.5 is
            // below one and 2.5 is kept. Without an EF key nothing changes.
            if (efCount < 1)
            {
                // Fewer than one EF core would remain; the count is left unchanged.
            }
            else
            {
                emulationCoresCount.put(EmulationType.EF, efCount);
            }
        }
    }
}
