/*
 * Reads disk model data from the packaged database into maps. Each no-argument method passes its
 * connection-taking overload to defaultSafeLoad, which opens and closes the database, then casts
 * the result back, giving null if loading failed. LoadRM maps each part name to its disk model.
 * Load builds one configuration object per disk model from the common table joined with the
 * rotating-disk table, and for rotating tiers also reads per-disk arrays from child tables keyed
 * by parent_id and ordered by idx.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class DbDiskDataLoader extends AbstractSQLiteDbLoader {
    protected static final String dbFileName = "DiskModels.db3";

    public static HashMap<String, String> LoadRM() {
        Object obj = defaultSafeLoad(DbDiskDataLoader::LoadRM, dbFileName);
        if (obj != null)
            return (HashMap<String, String>)obj;
        return null;
    }

    /**
     * The Rev and Model lists from ReadQueryResult are walked in parallel, so entry i of each
     * comes from the same row; a repeated part name keeps the model from the last row read.
     */
    public static HashMap<String, String> LoadRM(Connection conn) {
        HashMap<String, String> ret = new HashMap<>();
        String sql = "select partName as Rev, diskModel as Model from Disks";
        HashMap<String, ArrayList<Object>> commonData = ReadQueryResult(conn, sql);
        int n = commonData.get("Rev").size();

        for (int i = 0; i < n; i++) {
            String revstr = commonData.get("Rev").get(i).toString();
            String modelstr = commonData.get("Model").get(i).toString();
            ret.put(revstr, modelstr);
        }
        return ret;
    }

    public static HashMap<String, CommonDiskCfg> Load() {
        Object obj = defaultSafeLoad(DbDiskDataLoader::Load, dbFileName);
        if (obj != null)
            return (HashMap<String, CommonDiskCfg>)obj;
        return null;
    }

    /**
     * The left outer join keeps disks that have no rotating row; their rotating columns come back
     * null and are parsed only for rotating tiers. A later row with the same model replaces an
     * earlier one in the result.
     */
    public static HashMap<String, CommonDiskCfg> Load(Connection conn) {
        HashMap<String, CommonDiskCfg> ret = new HashMap<>();
        String sql = "select ccfg.*, rcfg.* from CommonDiskCfg ccfg left outer join RotatingDiskCfg rcfg on rcfg.id = ccfg.id";
        HashMap<String, ArrayList<Object>> commonData = ReadQueryResult(conn, sql);
        int n = commonData.get("diskModel").size();

        for (int i = 0; i < n; i++) {
            String tierString = commonData.get("Tier").get(i).toString();
            String diskModelString = commonData.get("diskModel").get(i).toString();

            // The Tier column may hold an ordinal or a constant name: "5" gives SAS, "Flash" gives
            // Flash, and "9" gives Unknown, whose rows are skipped.
            TierTechnology tier = TierTechnology.find(tierString);
            if (tier == TierTechnology.Unknown)
               continue;

            // Only these three tiers get a RotatingDiskCfg; Flash, SCM and FTS rows become a plain
            // CommonDiskCfg.
            boolean isRotatingDisk = tier == TierTechnology.FiberChannel  ||  tier == TierTechnology.SAS  ||  tier == TierTechnology.SATA;
            CommonDiskCfg cfg =  isRotatingDisk  ?  new RotatingDiskCfg() : new CommonDiskCfg();

            cfg.Tier = tier;
            cfg.Model = diskModelString;
            cfg.TypeNiceName = commonData.get("TypeNiceName").get(i).toString();
            Object tmpObj = commonData.get("SizerName").get(i);
            // A null SizerName or DllName becomes an empty string.
            cfg.SizerName = (tmpObj != null)  ?  tmpObj.toString()  :  "";
            tmpObj = commonData.get("DllName").get(i);
            cfg.DllName = (tmpObj != null)  ?  tmpObj.toString()  :  "";
            cfg.CAPACITY_GB = Double.parseDouble(commonData.get("CAPACITY_GB").get(i).toString());
            cfg.RAW_CAPACITY =  Double.parseDouble(commonData.get("RAW_CAPACITY").get(i).toString());
            cfg.Tier = tier;
            cfg.MTTF = Double.parseDouble(commonData.get("MTTF").get(i).toString());
            cfg.ReadMissResponseTime = Double.parseDouble(commonData.get("ReadMissResponseTime").get(i).toString());

            if (isRotatingDisk) {
               RotatingDiskCfg rcfg = (RotatingDiskCfg)cfg;
               // The row id links the disk to its rows in the SeekTimeFactors,
               // DataCompressedAndImproved and NotchTransfer tables, each read with its own query
               // on the still-open connection.
               int id = Integer.parseInt(commonData.get("ID").get(i).toString());
               rcfg.SpeedInRPM = Integer.parseInt(commonData.get("SpeedInRPM").get(i).toString());
               rcfg.AVG_READ_SEEK =  Double.parseDouble(commonData.get("AVG_READ_SEEK").get(i).toString());
               rcfg.AVG_WRITE_SEEK =  Double.parseDouble(commonData.get("AVG_WRITE_SEEK").get(i).toString());
               rcfg.SINGLE_TRACK_READ_SEEK =  Double.parseDouble(commonData.get("SINGLE_TRACK_READ_SEEK").get(i).toString());
               rcfg.SINGLE_TRACK_WRITE_SEEK =  Double.parseDouble(commonData.get("SINGLE_TRACK_WRITE_SEEK").get(i).toString());
               rcfg.FULL_STROKE_READ_SEEK =  Double.parseDouble(commonData.get("FULL_STROKE_READ_SEEK").get(i).toString());
               rcfg.FULL_STROKE_WRITE_SEEK =  Double.parseDouble(commonData.get("FULL_STROKE_WRITE_SEEK").get(i).toString());
               rcfg.SEQ_SEEK =  Double.parseDouble(commonData.get("SEQ_SEEK").get(i).toString());
               rcfg.HALF_REV_LATENCY =  Double.parseDouble(commonData.get("HALF_REV_LATENCY").get(i).toString());
               rcfg.SEQ_LATENCY =  Double.parseDouble(commonData.get("SEQ_LATENCY").get(i).toString());
               rcfg.AVG_TRANSFER_RATE =  Double.parseDouble(commonData.get("AVG_TRANSFER_RATE").get(i).toString());

               rcfg.TotCylinderNumber = Integer.parseInt(commonData.get("TotCylinderNumber").get(i).toString());
               rcfg.NumberOfHeads = Integer.parseInt(commonData.get("NumberOfHeads").get(i).toString());
               // Flag columns are stored as integers, and any value above zero means true.
               rcfg.UseFindGigeToGigeDistance = Integer.parseInt(commonData.get("UseFindGigeToGigeDistance").get(i).toString()) > 0;
               rcfg.UseInvertedSeekResult = Integer.parseInt(commonData.get("UseInvertedSeekResult").get(i).toString()) > 0;
               rcfg.UseDataCompressedFactor2 = Integer.parseInt(commonData.get("UseDataCompressedFactor2").get(i).toString()) > 0;
               rcfg.UseComressedDataForCylinders = Integer.parseInt(commonData.get("UseComressedDataForCylinders").get(i).toString()) > 0;
               rcfg.UseNotchTransfer = Integer.parseInt(commonData.get("UseNotchTransfer").get(i).toString()) > 0;
               rcfg.UseInternalStructure = Integer.parseInt(commonData.get("UseInternalStructure").get(i).toString()) > 0;
               rcfg.SeekTimeFactors = ReadSimpleArrayOfDouble(conn, "SeekTimeFactors", id);
               rcfg.DataCompressedAndImproved = ReadDataCompressedAndImproved(conn, id);
               rcfg.NotchTransfer = ReadSimpleArrayOfDouble(conn, "NotchTransfer", id);
            }
            ret.put(cfg.Model, cfg);
        }

        return ret;
    }

    private static int[] ReadSimpleArrayOfInt(Connection conn, String tableName, int id) {
        String sql = "select val from " + tableName + " where parent_id = " + id + " order by idx";
        HashMap<String, ArrayList<Object>> data = ReadQueryResult(conn, sql);
        // ReadQueryResult returns an empty map when no row matches, so a disk with no entries in
        // the table gets null rather than an empty array.
        if (data.isEmpty())
            return null;
        return data.get("val").stream().mapToInt(o->Integer.parseInt(o.toString())).toArray();
    }

    private static double[] ReadSimpleArrayOfDouble(Connection conn, String tableName, int id) {
        String sql = "select val from " + tableName + " where parent_id = " + id + " order by idx";
        HashMap<String, ArrayList<Object>> data = ReadQueryResult(conn, sql);
        if (data.isEmpty())
            return null;
        return data.get("val").stream().mapToDouble(o->Double.parseDouble(o.toString())).toArray();
    }

    /**
     * Reshapes the flat, idx-ordered values into rows of five, so row i holds values 5i to 5i+4.
     * With 12 stored values dim1 is 12 / 5 = 2, giving a 2 by 5 table, and the last two values are
     * dropped.
     */
    private static int[][] ReadDataCompressedAndImproved(Connection conn, int id) {
        int[] data0 = ReadSimpleArrayOfInt(conn, "DataCompressedAndImproved", id);
        if (data0 == null)
           return null;
        int dim2 = 5;
        int dim1 = data0.length / dim2;
        int j = 0;
        int[][] data = new int[dim1][dim2];
        for (int i = 0; i < dim1; i++) {
           for (int k = 0; k < dim2; k++) {
              data[i][k] = Integer.parseInt(new Integer(data0[j++]).toString());
           }
        }
        return data;
    }
}
