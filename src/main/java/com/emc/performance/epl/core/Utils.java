/*
 * Holds static helpers that store a value in a map and turn an exception and its causes into
 * readable text.
 */
package com.emc.performance.epl.core;

import java.util.HashMap;

public final class Utils {
    public static <K, V> void SetOrAdd(HashMap<K, V> map, K key,
        V value) {
        // Both branches put, so the value always replaces any existing entry for the key.
        if (map.containsKey(key))
            map.put(key, value);
        else
            map.put(key, value);
    }
    
    public static String describeException(Exception ex) {
        StringBuilder err = new StringBuilder(ex.getClass().getSimpleName() + " " + ex.getMessage());
        // Walks the cause chain so that each nested exception adds its own line with class name
        // and message.
        for (Throwable ex1 = ex.getCause(); ex1 != null; ex1 = ex1.getCause()) {
            err.append("\n").append(ex1.getClass().getSimpleName()).append(" ").append(ex1.getMessage());
        }
        err.append("\n");
        for (StackTraceElement stackTrace : ex.getStackTrace()) {
            String s = stackTrace.toString();
            // Stops at the first reflection or JUnit frame, dropping that frame and every deeper
            // one.
            if (s.contains("sun.reflect") || s.contains("java.lang.reflect") || s.contains("org.junit"))
            {
                break;
            }
            err.append("    at ").append(s);
        }
        return err.toString();
    }
}
