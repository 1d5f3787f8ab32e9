package com.emc.performance.epl.interfaces.vmax.configuration;

/**
 * Board class for saving board information as fe, DAs , RAs, etc.
 */
public class BoardData extends GeneralData {
    /**
     * Constructor with all parameters
     *
     * @param Name     full name, Engine + boardtype + slot (e.g Eng 1 Fe 1)
     */
    public BoardData(String Name) {
        // Only the name is stored, so equality and hashing come from GeneralData and compare the
        // exact class and the name.
        super(Name);
    }
}
