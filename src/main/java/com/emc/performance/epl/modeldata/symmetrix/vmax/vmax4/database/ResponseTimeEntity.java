/*
 * Plain data holder for one response-time result. It carries the identifiers that place it (test
 * data, platform, workload, index), a compression level, an overall response time and a map of
 * response times per EplIoType. All of these are set and read through getters and setters that do
 * no checks.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;

import java.util.Map;

public class ResponseTimeEntity {

    /**
     * A Long, so unlike the int fields, which default to 0, it stays null until set.
     */
    private Long testDataId;
    private int platformId;
    private int workloadId;
    private int index;
    private double compression;
    private double responseTime;

    private Map<EplIoType, Double> rtByIoType;

    public Long getTestDataId() {
        return testDataId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getWorkloadId() {
        return workloadId;
    }

    public int getIndex() {
        return index;
    }

    public double getCompression() {
        return compression;
    }

    public double getResponseTime() {
        return responseTime;
    }

    public void setTestDataId(Long testDataId) {
        this.testDataId = testDataId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setWorkloadId(int workloadId) {
        this.workloadId = workloadId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCompression(double compression) {
        this.compression = compression;
    }

    public void setResponseTime(double responseTime) {
        this.responseTime = responseTime;
    }

    public Map<EplIoType, Double> getRtByIoType() {
        return rtByIoType;
    }

    /**
     * Stores the caller's map itself, and the getter returns that same map, so a change made
     * through either reference is seen by both.
     */
    public void setRtByIoType(Map<EplIoType, Double> rtByIoType) {
        this.rtByIoType = rtByIoType;
    }
}
