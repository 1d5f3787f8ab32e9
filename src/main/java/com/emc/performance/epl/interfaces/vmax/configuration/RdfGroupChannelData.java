/*
 * Abstract base for a count tied to an RDF group name; equality, hashing and toString also use the
 * channel type that each subclass reports through getRdfChannelType.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import java.util.Objects;

public abstract class RdfGroupChannelData implements IRdfGroupChannelData {
    private int count;
    protected String rdfGroupName;

    /**
     * Both values go through private setters with no checks, so a null name or a negative count is
     * stored as given.
     */
    public RdfGroupChannelData(String rdfGroupName, int count) {
        this.setRdfGroupName(rdfGroupName);
        this.setCount(count);
    }

    @Override
    public final int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }

    @Override
    public final String getRdfGroupName() {
        return rdfGroupName;
    }

    private void setRdfGroupName(String value) {
        rdfGroupName = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        else if (getClass() != o.getClass())
            return false;

        // The getClass test above keeps instances of different subclasses unequal even when
        // channel type, name and count all match.
        RdfGroupChannelData that = (RdfGroupChannelData) o;
        if (getRdfChannelType() != that.getRdfChannelType()) {
            return false;
        }
        if (!Objects.equals(rdfGroupName, that.rdfGroupName))
            return false;
        if (count != that.count)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // The hash is 17 plus 37 times Objects.hash over the same three values that equals
        // compares, so equal objects get equal hashes.
        hash += 37 * Objects.hash(getRdfChannelType(), rdfGroupName, count);
        return hash;
    }

    @Override
    public String toString() {
        return "RdfGroupChannelData(rdfChannelType=" + getRdfChannelType() + ", rdfGroupName=" + getRdfGroupName() + ", count=" + getCount() + ")";
    }
}
