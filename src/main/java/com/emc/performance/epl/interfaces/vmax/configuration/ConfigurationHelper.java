/*
 * Turns raw array identifiers into enum values: a microcode major and minor number become a code
 * version, and a model string becomes an array model. Both methods are static and stateless, test
 * conditions in a fixed order where the first match wins, and throw IllegalArgumentException for
 * input they cannot place.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.logger.LoggerManager;

public class ConfigurationHelper {
    /**
     * Within each major release the minor number is checked against ascending cut-offs, and the
     * first cut-off not exceeded picks the version; anything above the last one gets the newest
     * version for that major. For example, major 5978 with minor 250 fails the first test and
     * passes the second, so it lands in the second bucket.
     */
    public static EplCodeVersion findUCodeVersion(int major,int minor){
        if (major == 5978) {
            if (minor <= 209)
                return EplCodeVersion.V5978_2018Q1;
            if (minor <= 299)
                return EplCodeVersion.V5978_2018Q3;
            if (minor <= 599)
                return EplCodeVersion.V5978_2019Q3;
            if (minor <= 699)
                return EplCodeVersion.V5978_2020Q2;
            return EplCodeVersion.V5978_2021Q1;
        }
        else if (major == 5977) {
            if (minor <= 609)
                return EplCodeVersion.V5977_2015Q1;
            if (minor <= 709)
                return EplCodeVersion.V5977_2015Q3;
            if (minor <= 819)
                return EplCodeVersion.V5977_2016Q1;
            if (minor <= 1024)
                return EplCodeVersion.V5977_2016Q3;
            return EplCodeVersion.V5977_2017Q2;
        } else if (major == 6079) {
            // Unlike the two branches above, these cut-offs are exclusive: minor 175 skips the
            // first bucket here, whereas minor 209 under major 5978 still takes the first one.
            if (minor < 175)
                return EplCodeVersion.V6079_2022Q2;
            if (minor < 225)
                return EplCodeVersion.V6079_2023Q1;
            if (minor < 275)
                return EplCodeVersion.V6079_2023Q3;
            if (minor < 325)
                return EplCodeVersion.V6079_2024Q2;
            return EplCodeVersion.V6079_2024Q4;
        }else{
            throw new IllegalArgumentException(String.format("Illegal major release %1$s should be 5977 or 5978",major));
        }
    }

    public static EplArrayModelV3 convertModel(String model) {
        // Matching is case-insensitive and by substring, so extra text around the model token does
        // not matter; a null model fails here with NullPointerException.
        String lowerCaseModel = model.toLowerCase();
        if  (lowerCaseModel.contains("powermax_2000") || lowerCaseModel.contains("powermax_2500"))
            return EplArrayModelV3.POWERMAX_2000;
        if (lowerCaseModel.contains("powermax_8000") || lowerCaseModel.contains("powermax_8500"))
            return EplArrayModelV3.POWERMAX_8000;
        // Each fx token is tested before the plain f token of the same number because the shorter
        // token is a substring of the longer one: a lowercased 950fx string would otherwise also
        // match the 950f test below.
        if (lowerCaseModel.contains("950fx"))
            return EplArrayModelV3.VMAX_950FX;
        if (lowerCaseModel.contains("950f") || lowerCaseModel.contains("880f"))
            return EplArrayModelV3.VMAX_950F;
        if (lowerCaseModel.contains("950h"))
            return EplArrayModelV3.VMAX_950H;
        if (lowerCaseModel.contains("100k"))
            return EplArrayModelV3.VMAX_100K;
        if (lowerCaseModel.contains("200k"))
            return EplArrayModelV3.VMAX_200K;
        if (lowerCaseModel.contains("400k"))
            return EplArrayModelV3.VMAX_400K;
        if (lowerCaseModel.contains("250fx"))
            return EplArrayModelV3.VMAX_250FX;
        if (lowerCaseModel.contains("250f"))
            return EplArrayModelV3.VMAX_250F;
        if (lowerCaseModel.contains("450fx"))
            return EplArrayModelV3.VMAX_450FX;
        if (lowerCaseModel.contains("450f"))
            return EplArrayModelV3.VMAX_450F;
        if (lowerCaseModel.contains("850fx"))
            return EplArrayModelV3.VMAX_850FX;
        if (lowerCaseModel.contains("850f"))
            return EplArrayModelV3.VMAX_850F;
        // The unmatched case is logged before throwing, so the raw input is recorded even if a
        // caller swallows the exception.
        String msg="Model not supported:"+model;
        LoggerManager.getLogger().error("[ConfigurationHelper] " +msg);
        throw new IllegalArgumentException(msg);

    }
}
