/*
 * Holds descriptive identity fields for a disk model as plain public strings; the parser fills
 * only vendor and model and passes empty strings for the rest.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance;

public final class DiskModelInfo {
    public String vendor;
    public String model;
    public String rev;
    public String sno;
    public String size;
    public String sectorsize;
    public String rpm;
    public String offset;

    public DiskModelInfo() {
    }

    public DiskModelInfo(String vendor, String model, String rev, String sno, String size, String sectorsize, String rpm, String offset) {
        this.vendor = vendor;
        this.model = model;
        this.rev = rev;
        this.sno = sno;
        this.size = size;
        this.sectorsize = sectorsize;
        this.rpm = rpm;
        this.offset = offset;
    }

    @Override
    public DiskModelInfo clone() {
        // Copies each field into a new instance built with the no-argument constructor; since the
        // fields are immutable strings, later reassignment on either object does not affect the
        // other.
        DiskModelInfo varCopy = new DiskModelInfo();

        varCopy.vendor = this.vendor;
        varCopy.model = this.model;
        varCopy.rev = this.rev;
        varCopy.sno = this.sno;
        varCopy.size = this.size;
        varCopy.sectorsize = this.sectorsize;
        varCopy.rpm = this.rpm;
        varCopy.offset = this.offset;

        return varCopy;
    }
}
