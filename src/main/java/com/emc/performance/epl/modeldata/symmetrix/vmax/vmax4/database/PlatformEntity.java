/*
 * Holds one platform record as an id, a name and an engine count, with plain getters and setters
 * and no checks on any value.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database;

/**
 * One row of the Platform table: a model name (column model) and its engine count (column
 * engine_count).
 */
public class PlatformEntity {
    private int id;
    private String name;
    /**
     * Stored as given: zero or a negative count is not rejected here.
     */
    private int engineCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEngineCount() {
        return engineCount;
    }

    public void setEngineCount(int engineCount) {
        this.engineCount = engineCount;
    }
}
