/*
 * Code versions in declaration order; getValue and forValue convert by ordinal, so new constants
 * go last to keep stored ints stable.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplCodeVersion {

    V5977_2015Q1,
    V5977_2015Q3,
    V5977_2016Q1,
    V5977_2016Q3,
    V5977_2017Q2,
    V5978_2018Q1,
    V5978_2018Q3,
    V5978_2019Q3,
    V5978_2020Q2,
    V5978_2021Q1,
    V6079_2022Q2,
    V6079_2023Q1,
    V6079_2023Q3,
    V6079_2024Q2,
    V6079_2024Q4;

    public int getValue() {
        return this.ordinal();
    }

    public static EplCodeVersion forValue(int value) {
        return values()[value];
    }
}
