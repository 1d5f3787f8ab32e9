/*
 * Reads configurations from the Configuration table and attaches their rows from the Data and
 * ISData tables, turning each into a PerformanceResult. loadResultSet maps the columns of a
 * Configuration query by lowercase substring match. fillResults then runs two follow-up queries
 * restricted to the loaded ConfigIds and routes each row to its owner through a map. findConfigID
 * and getNextAvailableConfigId serve DbOperator's writes by locating an existing key or choosing
 * the id for a new one. getNextAvailableConfigId and fillResults rethrow runtime failures wrapped
 * with the SQL text and print SQLExceptions, loadResultSet passes SQLExceptions on, and
 * findConfigID turns any exception into -1.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.utilities;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.EmulationUtils;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.FabricOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.IoSizeData;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.IoType;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.IoTypeUtils;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PerformanceResult;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PlatformOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.SizeFunctionType;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.SystemModelUtils;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.Weight;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadTableOperations {

    /**
     * Returns one more than the largest stored ConfigId. With ids 3 and 7 present it returns 8; on
     * an empty table, or when the query fails with an SQLException, it returns 1.
     */
    public static int getNextAvailableConfigId(Connection connection) {
        int maxId = 0;
        String query = "select Max(ConfigId) from Configuration";
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            while(resultSet.next()) {
                // Max() yields NULL on an empty table
                Object maxValue = resultSet.getObject(1);
                if (maxValue != null) {
                    // The value is parsed through its string form, so it must be integer text. A
                    // NumberFormatException is rewrapped below with the query.
                    maxId = Integer.parseInt(maxValue.toString());
                }
            }
        } catch (RuntimeException re) {
            throw new RuntimeException("Failed reading " + query, re);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maxId + 1;
    }

    /**
     * Returns the ConfigId of the stored configuration whose key columns equal the result's.
     * Returns -1 when none or more than one matches, or when any exception occurs. Finding the
     * match also loads its Data and ISData rows through loadResultSet, although only the id is
     * used.
     */
    public static int findConfigID(PerformanceResult result, Connection connection) {
        String query = "select * from Configuration";
        query += " where SystemName='" + Utilities.escape(SystemModelUtils.toString(result.SystemModel_2)) +
                "' and MajorCodelevel='" + Utilities.escape(result.MajorCodelevel) +
                "' and MinorCodelevel='" + Utilities.escape(result.MinorCodelevel) +
                "' and " + (result.PlatformOption_2 == PlatformOption.OS ? "OS" : "not OS") +
                " and EngineCount='" + result.EngineCount +
                "' and Version='" + Utilities.escape(result.Version) +
                "' and " + (result.FabricOption_2 == FabricOption.Fabric ? "Fabric" : "not Fabric");
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            List<PerformanceResult> results = loadResultSet(resultSet, connection);
            resultSet.close();
            // An exact single match is required; two rows with the same key give -1 rather than
            // either id.
            return (results.size() == 1) ? Integer.parseInt(results.get(0).ConfigId) : -1;
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Builds one PerformanceResult per row of a Configuration query, then, when any were read,
     * fills their weights and I/O size data with fillResults. The result set is read to its end
     * but left open for the caller to close.
     */
    protected static List<PerformanceResult> loadResultSet(ResultSet resultSet, Connection connection) throws SQLException {
        List<PerformanceResult> results = new ArrayList<>();
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            final int columnCount = metaData.getColumnCount();
            while (resultSet.next()) {
                PerformanceResult result = new PerformanceResult();
                for(int i = 1; i <= columnCount; ++i) {
                    String colname = metaData.getColumnName(i).toLowerCase();
                    // Each cell is read through toString, so every column value is taken as text
                    // and converted below as needed.
                    String value_obj = resultSet.getObject(i).toString();
                    // The branches test substrings of the lowercase column name and the first
                    // match wins, so their order decides the mapping. A column whose name contains
                    // "os" and none of the earlier keys becomes the platform flag. Columns
                    // matching no branch are ignored.
                    if(colname.contains("configid")) {
                        result.ConfigId = value_obj;
                    } else if(colname.contains("systemname")) {
                        result.SystemModel_2 = SystemModelUtils.fromString(value_obj);
                    } else if(colname.contains("majorcodelevel")) {
                        result.MajorCodelevel = value_obj;
                    } else if(colname.contains("minorcodelevel")) {
                        result.MinorCodelevel = value_obj;
                    } else if(colname.contains("os")) {
                        // Only the text "1" maps to OS and any other value gives MF. The same rule
                        // sets Fabric versus Fabricless below, matching the '1' and '0' written by
                        // insertToConfig.
                        result.PlatformOption_2 = value_obj.equals("1") ? PlatformOption.OS : PlatformOption.MF;
                    } else if(colname.contains("fabric")) {
                        result.FabricOption_2 = value_obj.equals("1") ? FabricOption.Fabric : FabricOption.Fabricless;
                    } else if(colname.contains("version")) {
                        result.Version = value_obj;
                    } else if(colname.contains("enginecount")) {
                        result.EngineCount = Integer.parseInt(value_obj);
                    }
                }
                results.add(result);
            }
        } catch (SQLException e) {
            // SQLExceptions go to the caller, whose own catch handles them.
            throw e;
        }
        if(results.size() > 0)
            fillResults(results, connection);
        return results;
    }

    /**
     * Attaches Data rows as weights and ISData rows as I/O size data to the results whose ConfigId
     * they carry. Both queries reuse one where clause listing every loaded ConfigId, and the map
     * finds each row's owner. If the list holds duplicate ConfigIds, only the last such result
     * stays in the map and receives the rows.
     */
    private static void fillResults(List<PerformanceResult> results, Connection connection) {
        HashMap<String, PerformanceResult> map = new HashMap<>();
        String config_where = Utilities.composeWhereConfigIdClause(results);
        for (PerformanceResult result : results) {
            map.put(result.ConfigId, result);
        }

        // Get weights for config id
        String query = "select * from Data " + config_where;
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            while (resultSet.next()) {
                Weight weight = new Weight();
                // Stays empty when the row has no configid column, so such a row matches no result
                // and is dropped.
                String config_id = "";
                for (int i = 1; i <= columnCount; ++i) {
                    String colname = metaData.getColumnName(i).toLowerCase();
                    String value_obj = resultSet.getObject(i).toString();
                    if(colname.contains("emulation")) {
                        weight.Emulation = EmulationUtils.fromString(value_obj);
                    } else if(colname.contains("field")) {
                        weight.Field = value_obj;
                    } else if(colname.contains("data")) {
                        weight.WeightNumber = Integer.parseInt(value_obj);
                    } else if(colname.contains("configid")) {
                        config_id = value_obj;
                    }
                }
                if(map.containsKey(config_id))
                    map.get(config_id).addWeight(weight);
            }
        } catch (RuntimeException re) {
            throw new RuntimeException("Failed reading " + query, re);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Get iosize data for config id
        query = "select * from ISData " + config_where;
        // Reset before the second query so the finally block below closes only the new objects,
        // not the ones already closed above.
        resultSet = null;
        statement = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            while (resultSet.next()) {
                IoSizeData ioSizeData = new IoSizeData();
                String config_id = "";
                // Stays null if the row carries no iotype column, and is passed to addIoSizeData
                // as is.
                IoType ioType = null;
                for (int i = 1; i <= columnCount; ++i) {
                    String colname = metaData.getColumnName(i).toLowerCase();
                    String value_obj = resultSet.getObject(i).toString();
                    // First match wins here too. The a, b and c coefficient branches come before
                    // the cutoff columns, so a name containing a1, b1, c1, a2, b2 or c2 is taken
                    // by those branches first.
                    if(colname.contains("a1")) {
                        ioSizeData.A1 = Double.parseDouble(value_obj);
                    } else if(colname.contains("b1")) {
                        ioSizeData.B1 = Double.parseDouble(value_obj);
                    } else if(colname.contains("c1")) {
                        ioSizeData.C1 = Double.parseDouble(value_obj);
                    } else if(colname.contains("cutoff1")) {
                        ioSizeData.Cutoff1 = Double.parseDouble(value_obj);
                    } else if(colname.contains("a2")) {
                        ioSizeData.A2 = Double.parseDouble(value_obj);
                    } else if(colname.contains("b2")) {
                        ioSizeData.B2 = Double.parseDouble(value_obj);
                    } else if(colname.contains("c2")) {
                        ioSizeData.C2 = Double.parseDouble(value_obj);
                    } else if(colname.contains("cutoff2")) {
                        ioSizeData.Cutoff2 = Double.parseDouble(value_obj);
                    } else if(colname.contains("dropfactor")) {
                        ioSizeData.DropFactor = Double.parseDouble(value_obj);
                    } else if(colname.contains("iotype")) {
                        ioType = IoTypeUtils.fromString(value_obj);
                    } else if(colname.contains("functiontype")) {
                        // valueOf needs the exact name of a SizeFunctionType constant. Any other
                        // text throws IllegalArgumentException, which the catch below rewraps with
                        // the query.
                        ioSizeData.FunctionType = SizeFunctionType.valueOf(value_obj);
                    } else if(colname.contains("configid")) {
                        config_id = value_obj;
                    }
                }
                // Rows whose ConfigId is not in the map are skipped.
                if(map.containsKey(config_id))
                    map.get(config_id).addIoSizeData(ioType, ioSizeData);
            }
        } catch (RuntimeException re) {
            throw new RuntimeException("Failed reading " + query, re);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
