/*
 * Holds a pool name plus the names of its data devices, and compares and hashes those names as an
 * unordered collection that still counts duplicates.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Data pool class
 */
public class DataPoolData extends GeneralData {
    protected ArrayList<String> _tdats;
    /**
     * Constructor
     *
     * @param name  Pool Name
     */
    public DataPoolData(String name) {
        super(name);
        _tdats= new ArrayList<>();
    }

    /**
     * Returns the backing list itself, so a caller that changes it also changes this pool's
     * equality and hash.
     */
    public final ArrayList<String> getTdatNames() {
        return _tdats;
    }
    public final void addTdatName(String name) {
        _tdats.add(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        DataPoolData that = (DataPoolData) o;
        // Identical references, including two null lists, count as equal without further checks.
        if (_tdats != that._tdats) {
            if (_tdats == null || that._tdats == null)
                return false;
            if(this._tdats.size()!=that._tdats.size())return false;
            // Sorted copies leave the stored order untouched; for example, [b, a] and [a, b]
            // compare equal.
            List<String> lst1=new ArrayList<String>(this._tdats);List<String> lst2=new ArrayList<String>(that._tdats);
            lst1.sort(String::compareTo);lst2.sort(String::compareTo);
            for(int i=0;i<lst1.size();i++)
                if (!Objects.equals(lst1.get(i), lst2.get(i))) return false;}
        return true;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // A null list adds nothing, leaving only the name's contribution from the base hash.
        if(this._tdats!=null){
            // sorting guarantees the same hash regardless of the order of the tdats
            List<String> lst1=new ArrayList<String>(this._tdats);
            lst1.sort(String::compareTo);
            
            hash += 37*Arrays.hashCode(lst1.toArray());}
        return hash;
    }

    @Override
    public String toString() {
        return "DataPoolData(" + 
                "_name=" + _name +
                ", _tdats.size()=" + (_tdats !=null?_tdats.size():0) +
                ')';
    }
}
