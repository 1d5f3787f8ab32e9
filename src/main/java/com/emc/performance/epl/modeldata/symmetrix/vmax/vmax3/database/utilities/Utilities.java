/*
 * Helpers shared by the database readers and writers: locating a classpath resource as a file
 * path, building a where clause over ConfigIds, and escaping values for SQL string literals.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.utilities;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PerformanceResult;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Utilities {

    public static String getResourcePath(Class cls, String relativePath) {
        URL fileUrl = cls.getClassLoader().getResource(relativePath);
        if (fileUrl == null) {
            return null;
        }
        String path = fileUrl.getPath();
        // A plus sign is protected as %2B because URLDecoder turns a plain plus into a space. A
        // leading slash before a drive letter, as in /C:/data, is then removed.
        path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        if (path.matches("^/.:/.*")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Ids "3" and "5" give " where ConfigId='3' OR  ConfigId='5'". An empty list gives just "
     * where", so the callers shown pass at least one result.
     */
    public static String composeWhereConfigIdClause(List<PerformanceResult> results) {
        boolean first = true;
        StringBuilder where_clause = new StringBuilder(" where");
        for (PerformanceResult r : results) {
            where_clause.append(first ? "" : " OR ");
            where_clause.append(" ConfigId='").append(r.ConfigId).append("'");
            first = false;
        }
        return where_clause.toString();
    }

    // Doubles single quotes so the value can sit inside an SQL string literal.
    static String escape(Object value) {
        // String.valueOf turns null into the text "null". O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

}
