package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;

/**
 * Data device class model for generic and v3 interface
 */
public class DataDeviceData extends GeneralData {
    private double SizeInGigaBytes;

    /**
     * Constructor
     *
     * @param name device Name
     * @param sizeInGigaBytes       size of Data Device in Giga Bytes
     * @param localProtection discription of local protection
     */
    public DataDeviceData(String name, double sizeInGigaBytes, EplProtection localProtection) {
        // Size and protection are stored as given, with no range or null check.
        super(name);
        this.setSizeInGigaBytes(sizeInGigaBytes);
        this.setLocalProtection(localProtection);
    }

    public final double getSizeInGigaBytes() {
        return SizeInGigaBytes;
    }

    private void setSizeInGigaBytes(double value) {
        SizeInGigaBytes = value;
    }

    /**
     * The constructor always overwrites this initializer, so a null protection argument leaves the
     * field null.
     */
    private EplProtection LocalProtection = EplProtection.values()[0];

    public final EplProtection getLocalProtection() {
        return LocalProtection;
    }

    private void setLocalProtection(EplProtection value) {
        LocalProtection = value;
    }


}
