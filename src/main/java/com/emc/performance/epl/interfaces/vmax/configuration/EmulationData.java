package com.emc.performance.epl.interfaces.vmax.configuration;

/**
 * Emulation class for saving emulation information as fe, DAs , RAs, etc.
 */
public class EmulationData extends GeneralData {
    /**
     * Starts at 0 until setNumOfCores is called; being a short, it holds at most 32767.
     */
    private short _numofcores;
    /**
     * @param Name Engine number.
     */
    public EmulationData(String Name) {
        super(Name);
        this._numofcores = 0;
    }

    public final void setNumOfCores(short num){
        this. _numofcores = num;
    }
    public final short getNumOfCores(){
        return this. _numofcores;
    }
}
