package com.emc.performance.epl.interfaces.vmax.configuration;

import java.util.Objects;

/**
 * Base class for array configuration all classes should inherit from this class
 */
public abstract class GeneralData  {
    protected  String _name;

    /**
     * Empty Constructor
     */
    public GeneralData() {
        // The name defaults to an empty string rather than null.
        this("");
    }

    public void SaveResult() {

    }

    /**
     * Constructor
     * @param Name
     */
    public GeneralData(String Name) {
        this._name = Name;
    }

    /**
     * get The name
     *
     * @return String Name
     */
    public final String getName()
    {
        return this._name;
    }
    /**
     * Set The name
     *
     * @param name the new name
     */
    public final void setName(final String name)
    {
        this._name=name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass never equals its parent or a sibling with the
        // same name; subclass equals methods rely on this before casting.
        if (o == null || getClass() != o.getClass()) return false;
        GeneralData that = (GeneralData) o;
        return Objects.equals(_name, that._name);
    }

    @Override
    public int hashCode() {
        // Name-only hash; subclasses add their own fields on top of it.
        return 17 + 37*Objects.hash(_name);
    }


    @Override
    public String toString() {
        return "GeneralData(" +
                "_name=" + _name +
                ')';
    }
}
