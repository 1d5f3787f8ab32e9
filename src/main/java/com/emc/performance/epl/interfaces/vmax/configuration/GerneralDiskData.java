package com.emc.performance.epl.interfaces.vmax.configuration;

/**
 * Common disk fields. Spindle, disk group and the spare flag are fixed after construction, while
 * the model and capacities can be set later. Capacities start at 0 and are not checked against
 * each other.
 */
public abstract class GerneralDiskData extends GeneralData {
    protected String _model;
    protected String _diskgroup;
    protected String _spindle;
    protected boolean _isSpare;
    protected double _totalCapacityGB;
    protected double _usedCapacityGB;

    public GerneralDiskData(String name, String model, String diskGroupName, String spindleId, boolean isSpare){
        super(name);
        _spindle = spindleId;
        _model=model;
        _diskgroup=diskGroupName;
        _isSpare=isSpare;
    }

    /**
     * get is spare
     *
     * @return boolean get spare
     */
    public final boolean isSpare() {
        return this._isSpare;
    }

    /**
     * get Model
     *
     * @return String Model
     */
    public final String getModel() {
        return this._model;
    }
    /**
     * Set Model
     *description set the disk model
     * @param _model the disk model
     */
    public void setModel(String _model) {
        this._model = _model;
    }

    /**
     * get disk group Name
     *
     * @return String Disk group Name
     */
    public final String getDiskGroupName() {
        return this._diskgroup;
    }

    /**
     * get disk location
     *
     * @return String spindle id A-0 C-10
     */
    public final String getSpindleId() {
        return this._spindle;
    }

    public double getTotalCapacityGB() {
        return _totalCapacityGB;
    }

    public void setTotalCapacityGB(double _totalCapacityGB) {
        this._totalCapacityGB = _totalCapacityGB;
    }

    public double getUsedCapacityGB() {
        return _usedCapacityGB;
    }

    public void setUsedCapacityGB(double _usedCapacityGB) {
        this._usedCapacityGB = _usedCapacityGB;
    }
}
