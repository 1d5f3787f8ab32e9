/*
 * Lists storage array models and answers capability questions about them. The age comparisons, and
 * the capability checks built on them, use each constant's position in the declaration, so
 * inserting or moving a constant changes which models count as older or newer. The numeric value
 * plays no part in those checks.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum VMAXModel {
    VMAX_100K(100),
    VMAX_200K(200),
    VMAX_400K(400),
	VMAX_250F(250),
    VMAX_250FX(250),
	VMAX_450F(450),
	VMAX_450FX(450),
	VMAX_850F(850),
	VMAX_850FX(850),
	VMAX_950F(950),
    VMAX_950FX(950),
    POWERMAX_2000(2000),
    POWERMAX_8000(8000),
    POWERMAX_2500(2500),
    POWERMAX_8500(8500);

    /**
     * Not unique: the F and FX variants of a series share a value, so it cannot stand in for a
     * model.
     */
    private final int value;

    //***Since we created the "older than" and "newer than" by switching ordinal - create order according to release date
    //and not increase value!!!
    private VMAXModel(int value) {
        this.value = value;
    }
    
    /**
     * True for the four PowerMax constants: the two that isPowerMax accepts plus the two that isV4
     * accepts.
     */
    public static boolean hasBladeDevil(VMAXModel vmaxModel){
    	return (VMAXModel.isPowerMax(vmaxModel) || VMAXModel.isV4(vmaxModel));
    }

    /**
     * Compares ordinals. For example, POWERMAX_2500 (ordinal 13) against POWERMAX_2000 (ordinal
     * 11) gives 13 >= 11, which is true.
     */
    public boolean coevalOrNewerThan(VMAXModel comparedTo) {
        return (this.ordinal() >= comparedTo.ordinal());
    }

    public boolean coevalOrOlderThan(VMAXModel comparedTo) {
        return (this.ordinal() <= comparedTo.ordinal());
    }

    /**
     * True for POWERMAX_2000 and the three constants declared after it.
     */
    public static boolean deduplicationSupport(VMAXModel model){
        return model.coevalOrNewerThan(VMAXModel.POWERMAX_2000);
    }

    public int getValue() {
        return value;
    }

    public static boolean isPowerMax(VMAXModel model) {
        return (model == POWERMAX_2000 || model == POWERMAX_8000);
    }
    public static boolean isV4(VMAXModel model) {
        return (model == POWERMAX_2500 || model == POWERMAX_8500);
    }

    /**
     * True for the first eleven constants, VMAX_100K through VMAX_950FX, and false for the four
     * PowerMax models.
     */
    public static boolean hasMoonShadow(VMAXModel vmaxModel) {
        return (vmaxModel.coevalOrOlderThan(VMAXModel.VMAX_950FX));
    }

    public static boolean isCMI(VMAXModel model) {
        if (model.equals(VMAXModel.VMAX_250F)
        		||model.equals(VMAXModel.VMAX_250FX)
                ||model.equals(VMAXModel.POWERMAX_2000)) {
            return true;
        }
        return false;
    }
}
