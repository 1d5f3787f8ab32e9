/*
 * Mutable container for one test result: configuration descriptors in public fields, plus lists of
 * Record and Weight entries and a per-IoType map of IoSizeData. The constructor sets every enum
 * field to NA and most strings to empty so readers can skip null checks, though TestName stays
 * null. The collections are created once and the getters hand them out directly, so callers share
 * and can mutate the live lists and map.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

import java.util.ArrayList;
import java.util.HashMap;

public class PerformanceResult {

    public PlatformOption PlatformOption_2;
    public FabricOption FabricOption_2;
    public CompressionOption CompressionOption_2;
    public String MajorCodelevel;
    public String MinorCodelevel;
    public String Version;
    public String ConfigId;
    public int EngineCount;

    /**
     * The Protection type for the test record
     */
    public Protection Protection_2;

    public SystemModel SystemModel_2;
    public String Remarks;
    public String Error;

    public String TestName;


    /**
     * A HashMap keeps one integer per emulation, so a later put for the same emulation replaces
     * the earlier value.
     */
    public HashMap<Emulation, Integer> CoreAllocation;

    private ArrayList<Record> _records;
    private ArrayList<Weight> _weights;



    /**
     * Holds at most one IoSizeData per IoType.
     */
    private HashMap<IoType, IoSizeData> _ioSizeInfo;

    public PerformanceResult() {
        CoreAllocation = new HashMap<>();
        _records = new ArrayList<>();
        _weights = new ArrayList<>();
        _ioSizeInfo = new HashMap<>();

        PlatformOption_2 = PlatformOption.NA;
        FabricOption_2 = FabricOption.NA;
        CompressionOption_2 = CompressionOption.NA;
        MajorCodelevel =  "";
        Remarks = "";
        MajorCodelevel = "";
        MinorCodelevel = "";
        Version = "";
        EngineCount = 0;

        ConfigId = "";
        Protection_2 = Protection.NA;
        SystemModel_2 = SystemModel.NA;
        Error = "";
    }

    //#region Record
    public final void setRecord(IoType ioType, int ioSize, double iops)
    {
    }


    public final Record getRecord(IoType ioType, int ioSize) {

        return null;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this result.
     */
    public final ArrayList<Record> getRecords() {
        return _records;
    }

    public final void addRecords(ArrayList<Record> records) {

        // Appends in the given order and keeps duplicates; a null list throws
        // NullPointerException.
        _records.addAll(records);
    }

    public final void addRecord(Record record) {

        _records.add(record);
    }
    //#endregion

    //#region Weights
    public final void addWeight(Weight weight) {

        _weights.add(weight);
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<Weight> getWeights() {
        return _weights;
    }
    //#endregion

    //#region IO Size
    public final void addIoSizeData(IoType ioType, IoSizeData ioSizeData) {

        // Replaces any earlier entry for the same IoType; HashMap also accepts a null key here.
        _ioSizeInfo.put(ioType, ioSizeData);
    }

    public final HashMap<IoType, IoSizeData> getIoSizeInfo() {
        return _ioSizeInfo;
    }
    //#endregion
}
