/*
 * Data holder for one disk model's common attributes as read from the disk database;
 * RotatingDiskCfg extends it with mechanical timing fields.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration;

public class CommonDiskCfg implements Comparable {
    public static final String UnknownDisk = "UnknownDisk";

    public String  Model;
    public String  TypeNiceName;
    public String  SizerName;
    public String  DllName;
    public double  CAPACITY_GB;      // GB
    public double  RAW_CAPACITY;
    /**
     * Defaults to the first constant, FiberChannel, until a loader sets it.
     */
    public TierTechnology     Tier = TierTechnology.values()[0];
    public double  MTTF;
    public double  ReadMissResponseTime;

   @Override
   public int compareTo(Object obj) {
      return 0;
   }
}
