/*
 * Holds a VMAX3 backend configuration as plain fields set through setters and read through
 * ISimplifiedBackendConfigurationV3: array model, engine count, code version, disk groups, data
 * pools and an encryption flag. No board emulations are stored, so that getter always returns
 * null.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.EmulationDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedBackendConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimplifiedBackendConfigurationV3 implements ISimplifiedBackendConfigurationV3 {

    /*
     * Full backend configuration
     */

    private EplArrayModelV3 arrayModel;

    private int engineCount;

    private EplCodeVersion codeVersion;

    private ArrayList<DiskGroupData> diskGroups;

    private ArrayList<DataPoolDataVmax> dataPools;

    /**
     * False until setDareEnabled is called; isDareEnabled reports this field.
     */
    private boolean hasEncryption = false;

    @Override
    public final EplArrayModelV3 getArrayModel() {
        return arrayModel;
    }

    /**
     * Callers get null here rather than an empty map and must check for it before iterating.
     */
    @Override
    public Map<String, List<EmulationDataV3>> getBoardEmulations() {
        return null;
    }

    public final void setArrayModel(EplArrayModelV3 value) {
        arrayModel = value;
    }

    @Override
    public final int getEngineCount() {
        return engineCount;
    }

    @Override
    public boolean isDareEnabled() {
        return hasEncryption;
    }

    public void setDareEnabled(boolean val) {
        this.hasEncryption = val;
    }

    public final void setEngineCount(int value) {
        engineCount = value;
    }

    @Override
    public final EplCodeVersion getCodeVersion() {
        return codeVersion;
    }

    public final void setCodeVersion(EplCodeVersion value) {
        codeVersion = value;
    }

    @Override
    public final ArrayList<DiskGroupData> getDiskGroups() {
        // Returns the stored list itself, so changes the caller makes to it show in this
        // configuration.
        return diskGroups;
    }

    public final void setDiskGroups(ArrayList<DiskGroupData> value) {
        diskGroups = value;
    }

    @Override
    public final ArrayList<DataPoolDataVmax> getDataPools() {
        // Returns the stored list itself, like getDiskGroups, so caller edits are shared with this
        // object.
        return dataPools;
    }

    public final void setDataPools(ArrayList<DataPoolDataVmax> value) {
        dataPools = value;
    }
}
