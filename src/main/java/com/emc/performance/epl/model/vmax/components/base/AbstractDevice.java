/*
 * Models a workload-bearing device that carries a hex device number next to its integer id, plus
 * public size fields and a conversion of that number to decimal.
 */
package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;

public abstract class AbstractDevice<T extends Enum>
        extends ComponentWithWorkload<T, SingleRole> {
    /**
     * The device's number (in hex).
     */
    private String hexNumber;

    public float SizeInGB;

    public int SizeInCylinders;

    public AbstractDevice(T type, int id, ArrayData data) {
        super(type, id, data);
    }

    public AbstractDevice(T type, String hexNumber, int id, ArrayData data) {
        this(type, id, data);
        this.hexNumber = hexNumber;
    }

    public final String GetName() {
        return hexNumber;
    }

    public final int GetDeviceInDecimal() {
        // Parses base 16, so "1A" yields 26; a null hexNumber, left by the three-argument
        // constructor, or non-hex text throws NumberFormatException.
        return Integer.parseInt(hexNumber, 16);
    }

    @Override
    protected void initializeAllWorkloads(final int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);
    }
}
