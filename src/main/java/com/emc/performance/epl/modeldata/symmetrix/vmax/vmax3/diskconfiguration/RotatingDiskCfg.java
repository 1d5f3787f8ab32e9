/*
 * Mechanical timing and geometry data for a rotating disk, filled in by DbDiskDataLoader for
 * FiberChannel, SAS and SATA tiers; the seek factors, notch values and five-column table come from
 * child tables.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration;

public class RotatingDiskCfg extends CommonDiskCfg {
    public int     SpeedInRPM;
    public double  AVG_READ_SEEK;
    public double  AVG_WRITE_SEEK;
    public double  SINGLE_TRACK_READ_SEEK;
    public double  SINGLE_TRACK_WRITE_SEEK;
    public double  FULL_STROKE_READ_SEEK;
    public double  FULL_STROKE_WRITE_SEEK;
    public double  SEQ_SEEK;
    public double  HALF_REV_LATENCY;
    public double  SEQ_LATENCY;
    public double  AVG_TRANSFER_RATE;

    public int     TotCylinderNumber;
    /**
     * Defaults to 8 until the loader sets it from the database.
     */
    public int     NumberOfHeads = 8;
    public double[] SeekTimeFactors;
    public boolean UseFindGigeToGigeDistance;
    public boolean UseInvertedSeekResult;
    public boolean UseDataCompressedFactor2 = false;
    public boolean UseComressedDataForCylinders = false;
    public boolean UseNotchTransfer = false;
    public boolean UseInternalStructure = false;

    public int[][] DataCompressedAndImproved;
    public double[] NotchTransfer;

    public RotatingDiskCfg() {
    }

    /**
     * Multiplies column 3 of every row by NumberOfHeads, then halves it in integer arithmetic when
     * UseDataCompressedFactor2 is set: 101 with 8 heads gives 808, then 404. Each call scales
     * again.
     */
    public final void FixDataCompressedAndImproved() {
        if (DataCompressedAndImproved == null)
            return;
        for (int i = 0; i < DataCompressedAndImproved.length; i++) {
            DataCompressedAndImproved[i][3] *= NumberOfHeads;
            if (UseDataCompressedFactor2)
                DataCompressedAndImproved[i][3] /= 2;
        }
    }

   public int CompareTo(Object obj) {
        return 0;
    }
}
