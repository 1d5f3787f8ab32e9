/*
 * Describes a synthetic workload as six I/O types, each with a percentage of the total and an I/O
 * size, and converts between that description and the service-layer workload objects. create fills
 * the twelve int fields from an ISystemWorkload through WorkloadHelper. getWorkloadSample goes the
 * other way, building a one-application SystemWorkload for a given IOPS and compression.
 * getComponentMap and averageSize summarise the same fields.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.services.ApplicationWorkload;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.WorkloadComponent;
import com.emc.performance.epl.services.WorkloadHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkloadDefinitionEntity {
    private int id;
    private String name;

    /**
     * Percentages of total IOPS per I/O type, on a scale where 100 means all IOPS; nothing checks
     * that the six add up to 100.
     */
    private int rrhPercentile;
    private int rrmPercentile;
    private int rwhPercentile;
    private int rwmPercentile;
    private int srPercentile;
    private int swPercentile;

    private int rrhSize;
    private int rrmSize;
    private int rwhSize;
    private int rwmSize;
    private int srSize;
    private int swSize;

    /**
     * Weights each size by its percentage: 50% at size 8 plus 50% at size 64 gives (400 + 3200) /
     * 100 = 36. The sum is built in int, and only the division is done in double.
     */
    public double averageSize() {
        return (rrhPercentile * rrhSize + rrmPercentile * rrmSize + rwhPercentile * rwhSize + rwmPercentile * rwmSize + srPercentile * srSize + swPercentile * swSize) / 100.0;
    }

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

    public int getRrhPercentile() {
        return rrhPercentile;
    }

    public void setRrhPercentile(int rrhPercentile) {
        this.rrhPercentile = rrhPercentile;
    }

    public int getRrmPercentile() {
        return rrmPercentile;
    }

    public void setRrmPercentile(int rrmPercentile) {
        this.rrmPercentile = rrmPercentile;
    }

    public int getRwhPercentile() {
        return rwhPercentile;
    }

    public void setRwhPercentile(int rwhPercentile) {
        this.rwhPercentile = rwhPercentile;
    }

    public int getRwmPercentile() {
        return rwmPercentile;
    }

    public void setRwmPercentile(int rwmPercentile) {
        this.rwmPercentile = rwmPercentile;
    }

    public int getSrPercentile() {
        return srPercentile;
    }

    public void setSrPercentile(int srPercentile) {
        this.srPercentile = srPercentile;
    }

    public int getSwPercentile() {
        return swPercentile;
    }

    public void setSwPercentile(int swPercentile) {
        this.swPercentile = swPercentile;
    }

    public int getRrhSize() {
        return rrhSize;
    }

    public void setRrhSize(int rrhSize) {
        this.rrhSize = rrhSize;
    }

    public int getRrmSize() {
        return rrmSize;
    }

    public void setRrmSize(int rrmSize) {
        this.rrmSize = rrmSize;
    }

    public int getRwhSize() {
        return rwhSize;
    }

    public void setRwhSize(int rwhSize) {
        this.rwhSize = rwhSize;
    }

    public int getRwmSize() {
        return rwmSize;
    }

    public void setRwmSize(int rwmSize) {
        this.rwmSize = rwmSize;
    }

    public int getSrSize() {
        return srSize;
    }

    public void setSrSize(int srSize) {
        this.srSize = srSize;
    }

    public int getSwSize() {
        return swSize;
    }

    public void setSwSize(int swSize) {
        this.swSize = swSize;
    }

    /**
     * Adds a component only when IOPS, size and percentage are all positive, so a type at 0% is
     * left out. For example, 1000 IOPS at 30% becomes a 300 IOPS component.
     */
    private static void addComponent(ApplicationWorkload aw, double iops, EplIoType ioType, double pct, double size) {
        if (iops > 0 && size > 0 && pct > 0) {
            aw.addComponent(new WorkloadComponent(ioType, iops * pct / 100.0, size));
        }
    }

    /**
     * The compression argument is a percentage turned into a fraction, so 40 becomes 0.4. The
     * application workload is attached to the system workload first and then filled with
     * components.
     */
    public ISystemWorkload getWorkloadSample(double iops, double compression) {
        SystemWorkload sw = new SystemWorkload();
        ApplicationWorkload aw = new ApplicationWorkload(getName());
        aw.setPercentOfCompressedBackendIOs(compression / 100.0);
        sw.addApplicationWorkload(aw);
        addComponent(aw, iops, EplIoType.READ_HIT, getRrhPercentile(), getRrhSize());
        addComponent(aw, iops, EplIoType.READ_MISS, getRrmPercentile(), getRrmSize());
        addComponent(aw, iops, EplIoType.WRITE_PENDING_WRITE, getRwhPercentile(), getRwhSize());
        addComponent(aw, iops, EplIoType.LRU_WRITE, getRwmPercentile(), getRwmSize());
        addComponent(aw, iops, EplIoType.SEQUENTIAL_READ, getSrPercentile(), getSrSize());
        addComponent(aw, iops, EplIoType.SEQUENTIAL_WRITE, getSwPercentile(), getSwSize());
        return sw;
    }

    /**
     * Each entry holds {percentage, size}. LinkedHashMap keeps the order used here, which differs
     * from the order of IoTypeEntity.ioTypes.
     */
    public Map<EplIoType, double[]> getComponentMap() {
        Map<EplIoType, double[]> res = new LinkedHashMap<>();
        res.put(EplIoType.READ_HIT, new double[] { getRrhPercentile(), getRrhSize() });
        res.put(EplIoType.READ_MISS, new double[] { getRrmPercentile(), getRrmSize() });
        res.put(EplIoType.WRITE_PENDING_WRITE, new double[] { getRwhPercentile(), getRwhSize() });
        res.put(EplIoType.LRU_WRITE, new double[] { getRwmPercentile(), getRwmSize() });
        res.put(EplIoType.SEQUENTIAL_READ, new double[] { getSrPercentile(), getSrSize() });
        res.put(EplIoType.SEQUENTIAL_WRITE, new double[] { getSwPercentile(), getSwSize() });
        return res;
    }
    /**
     * A missing type gives 0. Otherwise value x factor is truncated toward zero by the int cast,
     * so 0.257 with factor 100 becomes 25 and an average size of 7.9 becomes 7.
     */
    private static int getIfExists(Map<EplIoType, Double> eplIoTypeMap, EplIoType eplIoType, int factor) {
        if (eplIoTypeMap.containsKey(eplIoType)) {
            return (int)(factor * eplIoTypeMap.get(eplIoType));
        }
        return 0;
    }
    private static int getIfExists(Map<EplIoType, Double> ioTypeAverageSize, EplIoType eplIoType) {
        return getIfExists(ioTypeAverageSize, eplIoType, 1);
    }

    /**
     * The name comes only from the first application workload, while sizes and percentages come
     * from the WorkloadHelper maps. An I/O type missing from a map stays at 0.
     */
    public static WorkloadDefinitionEntity create(ISystemWorkload currentWorkload) {
        Map<EplIoType, Double> ioTypeAverageSize = WorkloadHelper.getIoTypeAverageSize(currentWorkload);

        WorkloadDefinitionEntity workloadDefinition = new WorkloadDefinitionEntity();

        workloadDefinition.setName(currentWorkload.getApplicationWorkload(0).getName());
        workloadDefinition.setRrhSize(getIfExists(ioTypeAverageSize, EplIoType.READ_HIT));
        workloadDefinition.setRrmSize(getIfExists(ioTypeAverageSize, EplIoType.READ_MISS));
        workloadDefinition.setRwhSize(getIfExists(ioTypeAverageSize, EplIoType.WRITE_PENDING_WRITE));
        workloadDefinition.setRwmSize(getIfExists(ioTypeAverageSize, EplIoType.LRU_WRITE));
        workloadDefinition.setSrSize(getIfExists(ioTypeAverageSize, EplIoType.SEQUENTIAL_READ));
        workloadDefinition.setSwSize(getIfExists(ioTypeAverageSize, EplIoType.SEQUENTIAL_WRITE));

        // Percentages are the helper's values scaled by 100 and truncated, so the six results can
        // add up to less than 100: three values of 0.333 give 33 each, 99 in total.
        Map<EplIoType, Double> ioTypePercentile = WorkloadHelper.getIoTypePercentile(currentWorkload);

        workloadDefinition.setRrhPercentile(getIfExists(ioTypePercentile, EplIoType.READ_HIT, 100));
        workloadDefinition.setRrmPercentile(getIfExists(ioTypePercentile, EplIoType.READ_MISS, 100));
        workloadDefinition.setRwhPercentile(getIfExists(ioTypePercentile, EplIoType.WRITE_PENDING_WRITE, 100));
        workloadDefinition.setRwmPercentile(getIfExists(ioTypePercentile, EplIoType.LRU_WRITE, 100));
        workloadDefinition.setSrPercentile(getIfExists(ioTypePercentile, EplIoType.SEQUENTIAL_READ, 100));
        workloadDefinition.setSwPercentile(getIfExists(ioTypePercentile, EplIoType.SEQUENTIAL_WRITE, 100));

        return workloadDefinition;
    }
}
