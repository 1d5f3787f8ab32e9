/*
 * Named RDF group whose replication mode defaults to SYNCHRONOUS and whose type defaults to R1
 * unless a constructor overrides them; equals and hashCode extend GeneralData's with both values.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfMode;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;

import java.util.Objects;

public class RdfGroupData extends GeneralData {
    private EplRdfMode rdfMode = EplRdfMode.SYNCHRONOUS;
    private EplRdfType rdfType = EplRdfType.R1;

    public RdfGroupData(String name) {
        super(name);
    }

    /**
     * Each longer constructor calls the shorter one and then overwrites one default, so passing
     * null replaces that default with null.
     */
    public RdfGroupData(String name, EplRdfMode rdfMode) {
        this(name);
        this.rdfMode = rdfMode;
    }

    public RdfGroupData(String name, EplRdfMode rdfMode, EplRdfType rdfType) {
        this(name, rdfMode);
        this.rdfType = rdfType;
    }

    public final EplRdfMode getRdfMode() {
        return rdfMode;
    }
    public EplRdfType getRdfType() {
        return rdfType;
    }


    /**
     * Protected, so a subclass can change the mode after construction; RdfaGroupData uses this to
     * switch to ASYNCHRONOUS.
     */
    protected void setRdfMode(EplRdfMode rdfMode) {
        this.rdfMode = rdfMode;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;

        // The cast relies on super.equals having already returned true for this object.
        RdfGroupData that = (RdfGroupData) o;
        if (rdfMode != that.rdfMode) {
            return false;
        }
        if (rdfType != that.rdfType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Adds 37 times the hash of mode and type to the GeneralData hash, covering the values
        // that equals compares.
        hash += 37 * Objects.hash(rdfMode, rdfType);
        return hash;
    }

    @Override
    public String toString() {
        return "RdfGroupData(name=" + _name + ", rdfMode=" + getRdfMode() + ", rdfType=" + getRdfType() + ")";
    }
}
