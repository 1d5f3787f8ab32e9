/*
 * Pair of a count and a slice letter that cannot change after construction, compared by value.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

public class EmulationCoreMappingInfo {
    private int count;
    private char slice;

    public EmulationCoreMappingInfo(int count, char slice) {
        this.count = count;
        this.slice = slice;
    }

    public int getCount() {
        return count;
    }

    public char getSlice() {
        return slice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EmulationCoreMappingInfo that = (EmulationCoreMappingInfo) o;
        return this.count == that.count && this.slice == that.slice;
    }

    @Override
    public int hashCode() {
        // Uses the slice's char code: count 2 with slice 'A' (65) hashes to 31*2+65 = 127, and
        // equal pairs hash alike.
        return 31 * count + slice;
    }
}
