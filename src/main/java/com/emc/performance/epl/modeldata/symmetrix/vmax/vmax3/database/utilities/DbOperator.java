/*
 * Wraps one SQLite JDBC connection and offers save, update and load operations for performance
 * results, each keyed by system name, major and minor code level, OS flag, engine count, version
 * and fabric flag. SQL text is built by string concatenation with values passed through
 * Utilities.escape. ReadTableOperations turns query rows into PerformanceResult objects with their
 * weights and I/O size data, and WriteTableOperations inserts them. open must succeed before the
 * other operations, which use the connection field directly. loadResult and loadAll return null
 * when no connection was ever opened.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.utilities;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.FabricOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PerformanceResult;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PlatformOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.SystemModel;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.SystemModelUtils;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.Weight;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DbOperator {

    /**
     * Outcome of updateResult. ConfigNotFound means no single stored configuration matches the
     * key, and UpdateFailed means the update batch threw an SQLException.
     */
    public enum UpdateResult {
        Success,
        ConfigNotFound,
        UpdateFailed
    };

    protected Connection connection = null;
    /**
     * Message of the most recent exception caught in open; no other method sets it.
     */
    private String error;

    /**
     * Get the error that occurred in the last database operation.
     * @return error description.
     */
    public String getError() {
        return this.error;
    }

    /**
     * Connect to the database with given file path.
     * @return true if connection successful; false otherwise
     */
    public boolean open(String DbFullPath) {
        try {
            // Loads the SQLite driver class so DriverManager can resolve the jdbc:sqlite: URL. Any
            // earlier connection is closed before the field is replaced.
            Class.forName("org.sqlite.JDBC");
            close();
            this.connection = DriverManager.getConnection("jdbc:sqlite:" + DbFullPath);
        } catch ( SQLException ex ) {
            this.error = ex.getMessage();
            ex.printStackTrace();
            return false;
        } catch ( ClassNotFoundException ex ) {
        	this.error = ex.getMessage();
            ex.printStackTrace();
        }

        // Tests only that a connection object is held, not that it is live; isOpen checks that.
        return (this.connection != null);
    }

    @Override
    public void finalize() {
        // Releases the connection if the object is reclaimed without an explicit close.
        close();
    }

    /**
     * Closes the connection but keeps the field set, so isOpen relies on isClosed rather than on
     * null to report the state. Close errors are printed and swallowed.
     */
    public void close() {
        try {
            if(this.connection != null)
                this.connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOpen() {
        try{
            if(this.connection == null) {
                return false;
            }
            return !this.connection.isClosed();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces any stored configuration that has the same key with this result. Matching
     * Configuration and Data rows are deleted, then the result gets a fresh ConfigId and is
     * inserted with its weights. Returns false when an SQLException reaches this method; a
     * RuntimeException is rethrown wrapped with the SQL text last built.
     */
    public boolean saveResult(PerformanceResult result) {
        String query = "select * from Configuration";
        // The OS and Fabric columns are tested as truth values, matching the '1' or '0' that
        // insertToConfig stores. EngineCount is compared as a quoted literal.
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
            statement = this.connection.createStatement();
            resultSet = statement.executeQuery(query);
            List<PerformanceResult> results = ReadTableOperations.loadResultSet(resultSet, this.connection);
            resultSet.close();
            // One OR clause covers every matched ConfigId. Skipping the deletes when nothing
            // matched also keeps composeWhereConfigIdClause from yielding a bare " where".
            if (results.size() > 0) {
                String where_clause = Utilities.composeWhereConfigIdClause(results);
                query = "delete from Configuration" + where_clause;
                statement.execute(query);
                query = "delete from Data" + where_clause;
                statement.execute(query);
            }
            // The next id is read after the deletes, so a removed highest id is reused. With ids 1
            // to 5 where 5 matches, the new row gets 5 again.
            result.ConfigId = String.valueOf(ReadTableOperations.getNextAvailableConfigId(this.connection));
            // The config row is inserted first, then one Data row per weight, both under the
            // ConfigId just assigned.
            WriteTableOperations.insertToConfig(result, this.connection);
            WriteTableOperations.insertToData(result, this.connection);
            return true;
        }
        catch (RuntimeException re) {
            throw new RuntimeException("Failed reading " + query, re);
        }
        catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try{
                resultSet.close();
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Overwrites the stored weight values of an existing configuration without touching its key
     * columns. The configuration must match exactly one row; otherwise ConfigNotFound is returned
     * and nothing is written.
     */
    public UpdateResult updateResult(PerformanceResult result) {

        //find configId for given config
        int configID = ReadTableOperations.findConfigID(result, this.connection);
        if (configID < 0) {
            return UpdateResult.ConfigNotFound;
        }

        //build update sql commands
        ArrayList<String> commands = new ArrayList<String>();
        // One UPDATE per weight, matched on ConfigID, Emulation and Field. A weight with no stored
        // row updates zero rows and still counts as Success.
        for (Weight weight : result.getWeights()) {
            String query = "UPDATE data SET Data = "+weight.WeightNumber+" WHERE ConfigID = "+configID+
            		       " AND Emulation = '"+Utilities.escape(weight.Emulation)+"' AND Field = '"+Utilities.escape(weight.Field)+"'";
            commands.add(query);
        }
        Statement statement = null;
        try {
            statement = this.connection.createStatement();
            for (String command : commands) {
                statement.addBatch(command);
            }
            // All statements run as one batch. An empty weight list sends an empty batch and also
            // yields Success.
            statement.executeBatch();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return UpdateResult.UpdateFailed;
        } finally {
            try {
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return UpdateResult.Success;
    }

    /**
     * Looks up the configuration with exactly these key values and returns the first match with
     * its weights and I/O size data. Returns null when none matches, when the query fails with an
     * SQLException, or when no connection was opened.
     */
    public PerformanceResult loadResult(SystemModel model, String major, String minor, int engineCount, boolean isOs, boolean hasFabric, String version) {
        if(this.connection == null) {
            return null;
        }
        List<PerformanceResult> results = null;
        String query = "select * from Configuration";
        query += " where SystemName='" + Utilities.escape(SystemModelUtils.toString(model)) +
                "' and MajorCodelevel='" + Utilities.escape(major) +
                "' and MinorCodelevel='" + Utilities.escape(minor) +
                "' and " + (isOs ? "OS" : "not OS") +
                " and EngineCount='" + engineCount +
                "' and Version='" + Utilities.escape(version) +
                "' and " + (hasFabric ? "Fabric" : "not Fabric");
        ResultSet resultSet = null;
        Statement statement = null;
        try{
            statement = this.connection.createStatement();
            resultSet = statement.executeQuery(query);
            results = ReadTableOperations.loadResultSet(resultSet, this.connection);
        }
        catch (RuntimeException re) {
            throw new RuntimeException("Failed reading " + query, re);
        }
        catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try{
                resultSet.close();
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (results != null && results.size() > 0) ? results.get(0) : null;
    }

    /**
     * Loads every stored configuration with its attached data. An empty table gives an empty list,
     * while an SQLException or a missing connection gives null.
     */
    public List<PerformanceResult> loadAll() {
        if(this.connection == null)
            return null;
        List<PerformanceResult> results = null;
        String query = "select * from Configuration";
        ResultSet resultSet = null;
        Statement statement = null;
        try{
            statement = this.connection.createStatement();
            resultSet = statement.executeQuery(query);
            results = ReadTableOperations.loadResultSet(resultSet, this.connection);
        }
        catch (RuntimeException re) {
            throw new RuntimeException("Failed reading " + query, re);
        }
        catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }

}
