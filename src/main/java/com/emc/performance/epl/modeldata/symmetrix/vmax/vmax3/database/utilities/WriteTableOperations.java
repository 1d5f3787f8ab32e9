/*
 * Inserts a PerformanceResult into the Configuration table and its weights into the Data table,
 * using the ConfigId already set on the result. Values are placed by position with no column list,
 * so their order must follow each table's column order, and text values pass through
 * Utilities.escape. DbOperator calls the config insert before the data insert.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.utilities;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.EmulationUtils;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.FabricOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PerformanceResult;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PlatformOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.SystemModelUtils;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.Weight;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class WriteTableOperations {

    /**
     * Row order is ConfigId, system name, major and minor code level, OS flag, Fabric flag, engine
     * count, version and remarks. The flags are stored as '1' or '0', which loadResultSet reads
     * back. Returns true only when a row was inserted and the statement closed without error.
     */
    public static boolean insertToConfig(PerformanceResult result, Connection connection) {
        String query = "INSERT INTO Configuration";
        query += " VALUES ('" + Utilities.escape(result.ConfigId) +
                 "','" + Utilities.escape(SystemModelUtils.toString(result.SystemModel_2)) +
                 "', '" + Utilities.escape(result.MajorCodelevel) +
                 "' ,'" + Utilities.escape(result.MinorCodelevel) +
                 "', " + (result.PlatformOption_2 == PlatformOption.OS ? "'1'" : "'0'") +
                 " ," + (result.FabricOption_2 == FabricOption.Fabric ? "'1'" : "'0'") +
                 ",'" + result.EngineCount +
                 "' ,'" + Utilities.escape(result.Version) +
                 "','" + Utilities.escape(result.Remarks) + "')";
        Statement statement = null;
        boolean ok = false;
        try {
            statement = connection.createStatement();
            ok = (statement.executeUpdate(query) > 0);
        } catch (RuntimeException re) {
            throw new RuntimeException("Failed reading " + query, re);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Adds one INSERT per weight (ConfigId, emulation, field, weight) to a single batch. Returns
     * false when the batch or the close fails, and also when the result has no weights, since an
     * empty batch returns a zero-length count array.
     */
    public static boolean insertToData(PerformanceResult result, Connection connection) {
        Statement statement = null;
        boolean ok = true;
        try {
            statement = connection.createStatement();
            for (Weight weight : result.getWeights()) {
                String query = "INSERT INTO Data";
                query += " VALUES ('" + Utilities.escape(result.ConfigId) +
                         "','" + Utilities.escape(EmulationUtils.toString(weight.Emulation)) +
                         "', '" + Utilities.escape(weight.Field) +
                         "', '" + weight.WeightNumber + "')";
                statement.addBatch(query);
            }
            ok = (statement.executeBatch().length > 0);
        } catch (RuntimeException re) {
            throw new RuntimeException("Failed reading ", re);
        } catch (SQLException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            try{
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }
        return ok;
    }

}
