package com.emc.performance.epl.model.vmax.vmax3.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.BoardCalculations;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.RDFChannel;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CoreRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.EmulationTypeUtils;
import com.emc.performance.epl.model.vmax.definitions.SlicType;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full V3 board: per-emulation core counts, emulation utilizations and RDF adaptive-copy impact.
 */
public class BoardV3 extends AbstractBoardV3 implements IBoard {

    private BoardCalculations commonCalculation;
    private HashMap<SlicType, Integer> slics;


    public BoardV3(BoardFlavor boardType, AbstractVMAXSystem vmaxSystem, String boardName) {
        super(boardType, vmaxSystem, boardName);
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);

        for (Emulation emulation : getSupportedEmulations()) {
            // Set the emulation's role to the emulation type
            emulation.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(emulation.getMyType())),
                    numberOfTimestamps);
        }
    }

    /**
     * build mapping for board. This is done after we build the system,
     * where we will know the board instance and his vmax_model, so calculation of the map will be inside board.
     *
     * @param coresRoles - Map that saves the spu id and roles
     */
    public final void mapCores(Map<Integer, CoreRoles> coresRoles) {
        Map<EmulationType, Double> emulationCoresCount = getEmulationCoreCount(coresRoles);
        setEmulationCoreCount(emulationCoresCount);
    }

    /**
     * Counts cores per emulation type, skipping EFLink. For example, three cores of one type give
     * 3.0. An empty map gives an empty result.
     */
    private Map<EmulationType, Double> getEmulationCoreCount(Map<Integer, CoreRoles> coresRoles) {
        Map<EmulationType, Double> emulationCoresCount = new HashMap<>();
        for (CoreRoles role: coresRoles.values()) {
            EmulationType emulationType = EmulationTypeUtils.CoreRoleToEmulation(role);
            if(emulationType == EmulationType.EFLink)
            {
                continue;
            }
            double count = emulationCoresCount.getOrDefault(emulationType, 0.0);
            emulationCoresCount.put(emulationType, count+1.0);
        }
        return emulationCoresCount;
    }

    /**
     * In BE emulations we calculate the number of department together with the number of executers.
     * In all other emulations we have to copy the number from core mapping if it wasn't set by the user.
     */
    @Override
    public void setEmulationCountsFromMapping (){
        this.getCommonCalculation().setEmulationCountsFromMapping();
    }

    @Override
    public void CalculateUtilizations() {
        CalculateBoardUtilization();
        CalculateChannelsUtilization();
        assert vmaxSystem.getArrayData() != null;
        // True when the foxtail influence option is off and the UCode is 5978_2019Q3 or later.
        // Emulations are then calculated without the board utilization.
        boolean no_influence = !vmaxSystem.getArrayData().getinternalOption_influenceForFoxtail() &&
                MyArrayData.UCodeVersion_2.getOrder() >= UCodeVersion.UCode5978_2019Q3.getOrder();

        for (Emulation emulation : getSupportedEmulations()) {
            // IM emulations get no utilization calculation.
            if (emulation.getMyType() == EmulationType.IM) {
                continue;
            }
            if (no_influence) {
                emulation.CalculateUtilizations(false);
            } else {
                emulation.CalculateUtilizations (getMyUtilization(),  false);
            }
        }
        // These run after the emulation calculations. updateSpcBoardUtilization may raise the
        // board utilization, but not what the emulations already used.
        setCmiUtilization();
        updateSpcBoardUtilization();
    }

    @Override
    protected void CalculateBoardUtilization() {
        super.CalculateBoardUtilization();
    }

    public final HashMap<SlicType, Integer> getSlics() {
        return slics;
    }

    public final void setSlics(HashMap<SlicType, Integer> value) {
        slics = value;
    }

    /**
     * Set board emulations core count, If the settings in the input json didn't contain specific number of emulations.
     */
    @Override
    public final void setEmulationCoreCount(Map<EmulationType, Double> emulationCoresCount) {
        this.getCommonCalculation().setEmulationCoreCount(emulationCoresCount);
    }

    /**
     * The summary file can be exported from the array or from the user interface,
     * so we have 2 versions for the export date. one that contain RDF throughput counters for the board channels and
     * the other is the same file without the RDF counters. to avoid code duplication we get feChannelWorkload
     * which indicates that this file was called from the UI.
     *
     * @param feChannelWorkloads - RDF workloads of the FE channels, or null for user workloads
     */

    @Override
    public final void updateRdfImpact(HashMap<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelWorkloads) {
        // A null map means the data came from the UI, which has no RDF counters per FE channel.
        boolean userWorkload = feChannelWorkloads == null;
        if (!userWorkload && this.getFeChannels().size() > 0) {
            RDFWorkloadV3 totalFeChannelsWorkload = getFeChannelsWorkloadForRdf(feChannelWorkloads);
            // Update the board's FE workload according to the channels
            this.getWorkloads().get(BoardRoles.FrontEndRDF).Add(totalFeChannelsWorkload);
        }

        RDFWorkloadV3 rdfChannelsWorkload = getRdfChannelWorkload();
        // Null only when the board has no RDF channels. Any FE update above has already been
        // applied by this point.
        if (rdfChannelsWorkload == null) {
            return;
        }
        int timestampCount = rdfChannelsWorkload.getNumberOfTimestamps();
        DoubleSeriesOT directorCopies;
        if (userWorkload) {
            // in the ui collected data, the director pure data should be extracted.
            DoubleSeriesOT totalDirectorKB = this.getRdfDirectorThroughput(timestampCount);
            DoubleSeriesOT totalRdfChannelKB = rdfChannelsWorkload.GetThroughput();
            // For example, 1000 KB director throughput minus 600 KB on the RDF channels leaves 400
            // KB of copies.
            directorCopies = DoubleSeriesOT.Subtract(totalDirectorKB, totalRdfChannelKB);
        } else {
            // impact from RDF directly from summary file
            directorCopies = this.getRdfDirectorCopyThroughput(timestampCount);
        }

        // Clamping first keeps a subtraction that goes negative from yielding negative copies.
        // After it, 400 KB / 128 gives 3.125 copies.
        directorCopies.SetMinValue(0);
        // convert RDF-copies throughput KBps to copies of 128 KB each
        directorCopies.Divide(128.0);

        // Split evenly across the RDF channels. The list is non-empty here, because the workload
        // above was non-null.
        DoubleSeriesOT copiesPerChannel = DoubleSeriesOT.Divide(directorCopies, this.getRdfChannels().size());

        for (AbstractChannel<VMAXComponent> gen_channel : this.getRdfChannels()) {
            RDFChannel rdfChannel = (RDFChannel) gen_channel;

            // Channels whose RDF workload is not an RDFWorkloadV3 keep their adaptive-copy counter
            // unchanged.
            if (rdfChannel.getWorkloads().get(ChannelRoles.RDF) instanceof RDFWorkloadV3) {
                RDFWorkloadV3 rdfChannelWorkload = (RDFWorkloadV3) rdfChannel.getWorkloads().get(ChannelRoles.RDF);

                rdfChannelWorkload.set(CounterNames.Vmax.RDF.AdaptiveCopy, SeriesOTFactories.getQuantitySizeOTFactory()
                        .Create(copiesPerChannel, 128.0));
            }
        }
    }

    private DoubleSeriesOT getRdfDirectorCopyThroughput (int timestampCount){
        List<CounterNames.Vmax.Emulation.RDF> rdfDirCopyCounters = new ArrayList<>();
        rdfDirCopyCounters.add(CounterNames.Vmax.Emulation.RDF.TotalCopyIOKBytes);
        return this.getCommonCalculation().sumRdfEmulationCounters(timestampCount, rdfDirCopyCounters);
    }

    private RDFWorkloadV3 getRdfChannelWorkload (){
        RDFWorkloadV3 rdfChannelsWorkload = null;
        for (AbstractChannel<VMAXComponent> gen_channel : this.getRdfChannels()) {
            RDFChannel rdfChannel = (RDFChannel) gen_channel;
            // Created only when at least one RDF channel exists, even if no channel holds an RDF
            // workload.
            if (rdfChannelsWorkload == null) {
                // initialize with the correct number of timestamps
                rdfChannelsWorkload = new RDFWorkloadV3(this.getDefaultWorkload().getNumberOfTimestamps());
            }

            if (rdfChannel.getWorkloads().containsKey(ChannelRoles.RDF)) {
                rdfChannelsWorkload.Add(rdfChannel.getWorkloads().get(ChannelRoles.RDF));
            }
        }
        return rdfChannelsWorkload;
    }

    private RDFWorkloadV3 getFeChannelsWorkloadForRdf(HashMap<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelWorkloads) {
        RDFWorkloadV3 totalRDFWorkload;
        // sum the workloads of the board's FE channels
        totalRDFWorkload = new RDFWorkloadV3 (this.getDefaultWorkload().getNumberOfTimestamps());
        for (AbstractChannel<VMAXComponent> channel : this.getFeChannels()) {
            // FE channels missing from the map add nothing to the total.
            if (feChannelWorkloads.containsKey(channel)) {
                RDFWorkloadV3 singleChannelWorkload = feChannelWorkloads.get(channel);
                totalRDFWorkload.Add(singleChannelWorkload);
            }
        }
        return totalRDFWorkload;
    }

    @Override
    public DoubleSeriesOT getRdfDirectorThroughput(int tsCount){
        return this.getCommonCalculation()
                .sumRdfEmulationCounters(tsCount, Collections.singletonList(CounterNames.Vmax.Emulation.RDF.NumKbytesSent));

    }

    @Override
    public void addRdfEmulationThroughput(double val, int tsIdx, int tsCount) {
        this.getCommonCalculation().addRdfEmulationThroughput(val, tsIdx, tsCount);
    }

    /**
     * Returns the first emulation of the type, or null if there is none.
     */
    protected static IWorkload findEmulationWorkload(List<Emulation> emulations, EmulationType type) {
        for (Emulation emul : emulations) {
            if (emul.getMyType() == type) {
                return emul.getWorkloads().get(emul.getMyType());
            }
        }
        return null;
    }

    /**
     * The emulation are in 100% board usage.
     * this function should set the emulationWorkloadFractions for each emulation
     * so the percentage usage will be inserted to the workloads changes for the emulation
     */
    @Override
    public void calculateEmulationFractions() {
        // Every emulation type in the cores mapping gets the whole board, a fraction of 1.0.
        for(EplEmulationTypeV3 eplEmulType : this.getCoresMapping().keySet()){
            EmulationType emulType = EplInterfaceConverter.convertEmulationTypeToModelNoLite(eplEmulType);
            emulationWorkloadFractions.put(emulType, 1.0);
        }

    }

    @Override
    public void convertWorkloadToIW(){
        this.getCommonCalculation().convertWorkloadToIW();
    }

    @Override
    public BoardCalculations getCommonCalculation(){
        // Created lazily on first access.
        if (this.commonCalculation == null)
            commonCalculation = new BoardCalculations(this);
        return commonCalculation;
    }

}
