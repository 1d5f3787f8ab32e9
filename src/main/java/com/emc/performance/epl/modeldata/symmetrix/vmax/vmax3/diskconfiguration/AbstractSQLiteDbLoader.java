/*
 * Opens a SQLite database packaged as a classpath resource and runs a caller-supplied reader
 * against it, along with helpers that turn a query into column lists, fetch a single value, or run
 * a statement. defaultSafeLoad owns the connection: it opens it, hands it to the function and
 * closes it afterwards, so the function must finish all reading before it returns. The query
 * helpers take that connection, create and close their own Statement, and log failures instead of
 * throwing, returning an empty, null or zero result.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration;

import com.emc.performance.epl.core.Utils;
import com.emc.performance.epl.logger.LoggerManager;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

public class AbstractSQLiteDbLoader {
    /**
     * Returns whatever func produces, or null when func is null, the resource is missing, the
     * driver class cannot be loaded or opening the connection fails. The finally block closes the
     * connection even when func throws an unchecked exception, which still propagates to the
     * caller.
     */
    protected static Object defaultSafeLoad(Function<Connection, Object> func, String dbFileName) {
        if (func == null)
            return null;
        Object ret = null;
        Connection conn = null;
        try
        {
            // Load SQLite driver
            Class.forName("org.sqlite.JDBC");

            // URL of the embedded database
            URL url = AbstractSQLiteDbLoader.class.getResource("/" + dbFileName);
            // getResource returns null when no such entry exists; the leading slash made the
            // lookup start at the classpath root rather than inside this class's package.
            if (url == null) {
                LoggerManager.getLogger().error("Couldn't locate resource: " + dbFileName);
                return null;
            }
            // The URL's external form is appended to the sqlite resource prefix, so the driver
            // opens the database through that URL rather than through a file path.
            String urlString = url.toExternalForm();

            // Connect to the SQLite database
            conn = DriverManager.getConnection("jdbc:sqlite::resource:" + urlString);

            // Read the data through the supplied loader
            ret = func.apply(conn);
        }
        catch (SQLException s) {
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] creating connection " + Utils.describeException(s));
        }
        catch (ClassNotFoundException c) {
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] " + Utils.describeException(c));
        }
        finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] closing connection " + Utils.describeException(e));
            }
        }
        return ret;
    }

    /**
     * Collects a result set column by column: each column name maps to a list of that column's
     * value from every row, in row order, so index i in every list belongs to row i. Columns are
     * registered only on the first row, so a query with no rows gives an empty map with no keys
     * rather than keys with empty lists. When two columns share a name, as when both joined tables
     * return id, only the first is kept; the later slot is marked with an empty name and skipped.
     */
    protected static HashMap<String, ArrayList<Object>> ReadQueryResult(Connection conn, String sql) {
        HashMap<String, ArrayList<Object>> ret = new HashMap<>();
        ResultSet rs = null;
        String[] colName = null;
        Statement stat = null;
        int colCount = 0;
        try {
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            while (rs.next()) {
                if (colName == null) {
                    ResultSetMetaData md = rs.getMetaData();
                    colCount = md.getColumnCount();
                    colName = new String[colCount];
                    for (int c = 0; c < colCount; c++) {
                        String fld = md.getColumnName(c + 1);
                        if (!ret.containsKey(fld)) {
                            colName[c] = fld;
                            ret.put(fld, new ArrayList<>());
                        }
                        else
                            colName[c] = "";
                    }
                }
                for (int c = 0; c < colCount; c++) {
                    if (colName[c] == null  ||  colName[c].length() == 0)
                        continue;
                    // JDBC column indexes are 1-based, hence c + 1.
                    Object obj = rs.getObject(c + 1);
                    ret.get(colName[c]).add(obj);
                }
            }
        }
        catch (RuntimeException ex) {
            // The map is still returned and holds whatever rows were read before the failure.
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] Failed reading " + sql + "\n" + ex);
        }
        catch (SQLException e) {
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] SQLite Exception occurred: \n" + Utils.describeException(e));
        }
        finally {
            try {
                rs.close();
                stat.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns the first column of the first row, or null when the query yields no rows or fails;
     * any further rows are ignored, so a count query gives its single number.
     */
    public static Object executeSimpleQuery(Connection conn, String sql) {
        ResultSet rs = null;
        Statement stat = null;
        try {
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            while (rs.next())
                return rs.getObject(1);
        }
        catch (RuntimeException ex) {
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] Failed reading " + sql + "\n" + ex);
        }
        catch (SQLException e) {
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] SQLite Exception occurred: \n" + Utils.describeException(e));
        }
        finally {
            try {
                rs.close();
                stat.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns 1 when execute reports a result set, -1 when it reports an update count or no
     * result, and 0 when an exception was logged.
     */
    protected static int executeStatement(Connection conn, String sql, Object[] parameters) {
        int ret = 0;
        Statement stat = null;
        try {
            stat = conn.createStatement();
            ret = stat.execute(sql) ? 1 : -1;
        }
        catch (RuntimeException ex) {
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] Failed executing " + sql + "\n" + ex);
        }
        catch (SQLException e) {
            LoggerManager.getLogger().error("[AbstractSQLiteDbLoader] SQLite Exception " + sql + "\n" + e);
        }
        finally {
            try {
                stat.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
}
