package com.emc.performance.epl.interfaces.vmax.configuration;

import java.util.Objects;

/**
 * Disk group information class
 */
public class DiskGroupData extends GeneralData {
    /**
     * The model is fixed at construction; size, CKD percent and name can change later.
     */
    private  final String model;

    private  double _size_in_gb;
    private double _ckdPercent;

    /**
     * get model
     *
     * @return model name DiskGroup Model
     */
    public final String getModel() {
        return model;
    }

    /**
     * get size in GB
     *
     * @return double - disk size in GigaByte
     */
    public final double getSizeInGigaByte() {
        return _size_in_gb;
    }

    /**
     * Set size in GB
     *
     * @param sizeInGigaByte disk size in GigaByte
     * @description Disk Size in GigaByte
     */
    public final void setSizeInGigaByte(double sizeInGigaByte) {
        this._size_in_gb = sizeInGigaByte;
    }

    /**
     * get ckd percent
     *
     * @return double
     */
    public final double getCkdPercent() {
        return _ckdPercent;
    }

    /**
     * Set ckd percent
     *
     * @param value double
     */
    public final void setCkdPercent(double value) {
        this._ckdPercent = value;
    }

    /**
     * Set only by the four-argument constructor; they stay 0 otherwise.
     */
    private int count ;
    private int spareCount;

    public final int getDiskCount(){
        return count;
    }

    public final int getSpareCount(){
        return spareCount;
    }

    /**
     * Constructor with Model parameter
     *
     * @param name DiskGroup_Name
     * @param model   DiskGroup_Model
     */
    public DiskGroupData(String name, String model) {
        super(name);
        this.model = model;
        // Size starts at 0 so that addGigaBytes can accumulate disk sizes.
        this._size_in_gb=0;
    }

    /**
     * Constructor with Model and size parameters
     *
     * @param name   DiskGroup_Nme
     * @param model  DiskGroup_Model
     * @param sizeInGB disk size in GigaByte
     */
    public DiskGroupData(String name, String model, double sizeInGB) {
         this(name, model);
        this._size_in_gb = sizeInGB;
    }

    /**
     * Constructor with Model and count parameters
     *  @param name       DiskGroup_Name
     * @param model      DiskGroup_Model
     * @param count      disk count
     * @param spareCount
     */
    public DiskGroupData(String name, String model, int count, int spareCount) {
        this(name, model);
        this.count=count;
        this.spareCount=spareCount;
    }

    /**
     * Accumulates without any check: 0 + 480.5 + 480.5 gives 961.0, and a negative argument
     * shrinks the total.
     */
    public final void addGigaBytes(double gb) {
        this._size_in_gb+=gb;
    }

    /**
     * Size and CKD percent match within 1e-6; name, model and counts must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        DiskGroupData that = (DiskGroupData) o;
        if (!Objects.equals(model, that.model)) return false;
        if(Math.abs(this._size_in_gb -that._size_in_gb) > 1e-6)return false;
        if(Math.abs(this._ckdPercent -that._ckdPercent) > 1e-6)return false;
        if(this.count != that.count)return false;
        return (this.spareCount == that.spareCount);
    }

    /**
     * Size and CKD percent are compared within a tolerance in equals, so they are left out of the
     * hash to keep it consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash += 37*Objects.hash(model, count, spareCount);
        return hash;
    }

    @Override
    public String toString() {
        return "DiskGroupData(" +
                "name=" + this._name +
                ", model=" + getModel() +
                ", _size_in_gb=" + _size_in_gb +
                ", _ckdPercent=" + _ckdPercent +
                ", count=" + count +
                ", spareCount=" + getSpareCount() +
                ')';
    }

}
