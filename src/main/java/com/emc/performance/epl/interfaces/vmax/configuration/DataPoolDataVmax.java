/*
 * Extends the pool record with the storage resource pool, disk group, protection, track size and
 * an open-system flag, all of which join the parent's name and device names in equals, hashCode
 * and toString. Constructors chain from fewer to more arguments, so every path runs the
 * four-argument constructor that sets the defaults.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;

import java.util.Objects;

/**
 * Data pool class for Vmax interface
 */
public class DataPoolDataVmax extends DataPoolData {
    private int _trackSizeKb;
    private boolean isOpenSystem;
    /**
     * Fixed at false with no setter, so it never makes two instances differ, though it still feeds
     * equals, hashCode and toString.
     */
    private final boolean deduplicated =false;
    private final String _srp;
    private final String _diskgroup_name;
    private  EplProtection _prot;

    /**
     * Constructor with all parameters
     *
     * @param name  Pool Name
     * @param diskGroupName
     * @param protection
     */
    public DataPoolDataVmax(String name, String diskGroupName,EplProtection protection) {
        // Without an explicit pool argument, the shared default from SrpData is used.
        this(name, SrpData.defaultSrp,diskGroupName,protection);
    }

    /**
     * Constructor with all parameters
     *
     * @param name  Pool Name
     * @param SRP
     * @param diskGroupName
     * @param protection
     */
    public DataPoolDataVmax(String name, String SRP, String diskGroupName, EplProtection protection) {
        super(name);
         this._srp = SRP;
         this._diskgroup_name=diskGroupName;
         this._prot=protection;
         // Track size stays -1 unless the five-argument constructor supplies one.
         this._trackSizeKb=-1;
         // New pools are open-system until setIsOpenSystem changes it.
         this.isOpenSystem =true;
    }


    /**
     * Constructor with all parameters
     *
     * @param name          Pool Name
     * @param SRP
     * @param diskGroupName
     * @param protection
     * @param trackSizeKB
     */
    public DataPoolDataVmax(String name, String SRP, String diskGroupName, EplProtection protection,int trackSizeKB){
        this( name,SRP, diskGroupName, protection);
        this._trackSizeKb =trackSizeKB;
    }
    public final String getSrp() {
        return _srp;
    }

    public final String getDiskGroupName() {
        return _diskgroup_name;
    }

    public final EplProtection getProtection() {
        return _prot;
    }
    /**
     * Protection can change after construction, and equals and hashCode read it, so changing it
     * while the pool sits in a hashed collection leaves the pool under the wrong hash.
     */
    public void overrideProtection(EplProtection newProtection) {
        this._prot = newProtection;
    }

    public final int getTrackSizeKb() {
        return _trackSizeKb;
    }

    public final boolean getIsOpenSystem() {
        return isOpenSystem;
    }

    public final void setIsOpenSystem(boolean value) {
        isOpenSystem = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        // The cast holds because the base equals has already rejected objects of another class.
        DataPoolDataVmax that = (DataPoolDataVmax) o;
        if(this._trackSizeKb != that._trackSizeKb) return false;
        if( this.isOpenSystem != that.isOpenSystem) return false;
        if( this.deduplicated != that.deduplicated) return false;
        if (!Objects.equals(this._srp, that._srp)) return false;
        if (!Objects.equals(this._diskgroup_name, that._diskgroup_name)) return false;
        return _prot == that._prot;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Adds to the parent hash, which already covers the name and the sorted device names, so
        // objects that are equal here hash alike.
        hash += 37*Objects.hash(_trackSizeKb,isOpenSystem,deduplicated,_srp,_diskgroup_name,_prot);
        return hash;
    }

    @Override
    public String toString() {
        return "Vmax3DataPoolData(" +
                "name=" + _name +
                ", _trackSizeKb=" + _trackSizeKb +
                ", isOpenSystem=" + isOpenSystem +
                ", deduplicated=" + deduplicated +
                ", _srp=" + _srp +
                ", _diskgroup_name=" + _diskgroup_name +
                ", _prot=" + _prot +
                ", _tdats.size()=" + (_tdats !=null?_tdats.size():0) +
                ')';
    }
}
