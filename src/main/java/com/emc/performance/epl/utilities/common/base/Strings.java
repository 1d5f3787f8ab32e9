package com.emc.performance.epl.utilities.common.base;

/**
 * isNullOrEmpty checks only length, so whitespace-only strings count as non-empty.
 */
public class Strings {

    /**
     * Returns whether or not given string is null or empty
     * @param s given string
     * @return returns true if given string is null or empty
     */
    public static boolean isNullOrEmpty(String s) { return s == null || s.length() == 0;}
}
