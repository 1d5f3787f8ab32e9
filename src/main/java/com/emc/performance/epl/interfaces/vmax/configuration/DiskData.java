/*
 * Records one physical disk: the base class fixes name, model, group, spindle and spare state at
 * construction, and the media-type flags, vendor, speed, capacity and revision are filled in
 * afterwards through setters.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

public class DiskData extends GerneralDiskData {
    /**
     * The type flags are independent booleans and nothing keeps them mutually exclusive; like the
     * other fields they have package access, so same-package code can bypass the setters.
     */
    boolean isFibreDisk;
    boolean isSataDisk;
    boolean isFlashDisk;
    boolean isSasDisk;
    boolean isScmDisk;
    String vendor;
    /**
     * Numeric fields default to zero and strings to null until set.
     */
    long rpm;
    long capacityGb;
    String productRevision;

    /**
     * No equals is overridden along this class chain, so two disks match by class and name alone.
     */
    public DiskData(String name, String model, String diskGroupName, String spindleId, boolean isSpare){
        super(name,model,diskGroupName,spindleId,isSpare);
    }

    public boolean isFibreDisk() {
        return isFibreDisk;
    }

    public void setFibreDisk(boolean fibreDisk) {
        isFibreDisk = fibreDisk;
    }

    public boolean isSataDisk() {
        return isSataDisk;
    }

    public void setSataDisk(boolean sataDisk) {
        isSataDisk = sataDisk;
    }

    public boolean isFlashDisk() {
        return isFlashDisk;
    }

    public void setFlashDisk(boolean flashDisk) {
        isFlashDisk = flashDisk;
    }

    public boolean isSasDisk() {
        return isSasDisk;
    }

    public void setSasDisk(boolean sasDisk) {
        isSasDisk = sasDisk;
    }

    public boolean isScmDisk() {
        return isScmDisk;
    }

    public void setScmDisk(boolean scmDisk) {
        isScmDisk = scmDisk;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public long getRpm() {
        return rpm;
    }

    public void setRpm(long rpm) {
        this.rpm = rpm;
    }

    public long getCapacityGb() {
        return capacityGb;
    }

    public void setCapacityGb(long capacityGb) {
        this.capacityGb = capacityGb;
    }

    public String getProductRevision() {
        return productRevision;
    }

    public void setProductRevision(String productRevision) {
        this.productRevision = productRevision;
    }
}
