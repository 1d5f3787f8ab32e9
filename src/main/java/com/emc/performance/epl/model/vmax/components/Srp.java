package com.emc.performance.epl.model.vmax.components;

import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents a Storage Resource Pool, which is a grouping of datapools.
 *
 */
public class Srp
{
    // region Properties
    private String Name;
    // endregion

    // region Class Variables
    public ArrayList<DataPool> DataPools;
    public ArrayList<StorageGroup> StorageGroups;
    // endregion

    public Srp(String name) {
        this.setName(name);
        // StorageGroups always exists; DataPools stays null until AddDataPool or the two-argument
        // constructor sets it.
        this.StorageGroups = new ArrayList<StorageGroup>();
    }

    public Srp(String name, ArrayList<DataPool> dataPools) {
        this(name);

        // verify parameters
        if (dataPools == null) {
            // A null list leaves DataPools null.
            return;
        }

        List<DataPool> nulls = dataPools
                .stream()
                .filter(d -> d == null)
                .collect(Collectors.toList());

        // add datapools
        this.DataPools = dataPools;
    }

    // region Methods

    /**
     * Add a datapool to this srp.
     * @param dataPool The datapool to add.
     */
    public final void AddDataPool(DataPool dataPool)
    {
        // Created on first use because the single-argument constructor does not create it.
        if (DataPools == null) {
            DataPools = new ArrayList<DataPool>();
        }
        DataPools.add(dataPool);
    }

    /**
     * Add a StorageGroup to this srp.
     * @param storageGroup The StorageGroup to add.
     */
    public final void AddStorageGroup(StorageGroup storageGroup)
    {
        StorageGroups.add(storageGroup);
    }
    // endregion

    public final String getName() {
        return this.Name;
    }

    private void setName(String value) {
        this.Name = value;
    }

}
