/*
 * Describes a storage system by model, type, code version and fabric, and turns those four values
 * into a string-backed key for map lookups. FindDataKey takes a configuration object, picks the
 * model converter from the interface that configuration implements, and maps its code version to a
 * SystemVersion. It maps the two flags to fabric and type, then builds the key from all four. Keys
 * are equal exactly when their joined strings are equal, so keys built from the same four values
 * match in hash maps.
 */
package com.emc.performance.epl.core.conversions;

import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ISimplifiedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;

import java.util.ArrayList;

public class SystemInfo {
    /**
     * Each field starts at its enum's first constant until assigned, so, for example, Type starts
     * as OS and Fabric starts as Fabric.
     */
    public VmaxModel Model = VmaxModel.values()[0];
    public SystemTypes Type = SystemTypes.values()[0];
    public SystemVersion Version = SystemVersion.values()[0];
    public SystemFabric Fabric = SystemFabric.values()[0];
    /**
     * Has no default and stays null until assigned. Features never takes part in a key.
     */
    public ArrayList<SystemFeatures> Features;

    /**
     * Reads only the four key fields, so two SystemInfo objects that differ only in Features give
     * equal keys.
     */
    public static InfoKey CreateKey(SystemInfo item) {
        return CreateKey(item.Model, item.Type, item.Version, item.Fabric);
    }

    public static InfoKey CreateKey(VmaxModel model, SystemTypes systems, SystemVersion version, SystemFabric fabric) {
        return InfoKey.CreateKey(model, systems, version, fabric);
    }


    /**
     * Wraps one comma-joined string, and both hashCode and equals read only that string.
     */
    public static final class InfoKey {
        private String Key;

        public String getKey() {
            return Key;
        }

        private void setKey(String value) {
            Key = value;
        }

        public static InfoKey CreateKey(VmaxModel model, SystemTypes system, SystemVersion version, SystemFabric fabric) {
            // Each value is formatted with its toString, so SystemTypes.MF and
            // SystemFabric.FabricLess give a key shaped like ...,MF,...,FabricLess. A null
            // argument appears as the text null.
            String res = String.format("%1$s,%2$s,%3$s,%4$s", model, system, version, fabric);
            InfoKey key = new InfoKey();
            key.setKey(res);
            return key;
        }

        @Override
        public int hashCode() {
            return Key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Compares exact classes rather than using instanceof. Because InfoKey is final, the
            // two checks agree.
            if (getClass() != obj.getClass()) {
                return false;
            }

            final InfoKey other = (InfoKey) obj;
            return Key.equals(other.Key);
        }
    }

    public static InfoKey FindDataKey(ISimplifiedConfiguration info, boolean HasFabric, boolean IsMainframe) {
        VmaxModel conversionModel = getArrayModel(info);
        return PrepareDataKey(conversionModel, info.getCodeVersion(), HasFabric, IsMainframe);
    }

    private static InfoKey PrepareDataKey(VmaxModel conversionModel, EplCodeVersion arrayUCode, boolean hasFabric, boolean isMainframe) {
        SystemVersion conversionCodeVersion = convertUCodeToModel(arrayUCode);
        // E.g. hasFabric false and isMainframe true give FabricLess and MF.
        SystemFabric conversionFabric = hasFabric ? SystemFabric.Fabric : SystemFabric.FabricLess;
        SystemTypes systemType = isMainframe ? SystemTypes.MF : SystemTypes.OS;
        return InfoKey.CreateKey(conversionModel, systemType, conversionCodeVersion, conversionFabric);
    }

    private static VmaxModel getArrayModel(ISimplifiedConfiguration info) {
        // A configuration implementing both interfaces is treated as V3. Anything that is not V3
        // is cast to V4, so an object implementing neither throws ClassCastException.
        if (info instanceof ISimplifiedConfigurationV3) {
            return convertVmaxModelV3(((ISimplifiedConfigurationV3) info).getArrayModel());
        }

        return convertVmaxModelV4(((ISimplifiedConfigurationV4) info).getArrayModel());
    }

    private static VmaxModel convertVmaxModelV4(EplArrayModelV4 model) {
        // Only PowerMax2500 has its own case, and every other V4 constant maps to PowerMax8500. A
        // null model throws NullPointerException at the switch.
        switch (model) {
            case PowerMax2500:
                return VmaxModel.PowerMax2500;
            default:
                return VmaxModel.PowerMax8500;
        }
    }

    private static VmaxModel convertVmaxModelV3(EplArrayModelV3 model) {
        // FX variants share their F model, e.g. VMAX_450FX gives Vmax450F. Every V3 model not
        // listed falls to Vmax950F.
        switch (model) {
            case VMAX_100K:
                return VmaxModel.Vmax100K;
            case VMAX_200K:
                return VmaxModel.Vmax200K;
            case VMAX_400K:
                return VmaxModel.Vmax400K;
            case VMAX_250F:
            case VMAX_250FX:
                return VmaxModel.Vmax250F;
            case VMAX_450F:
            case VMAX_450FX:
                return VmaxModel.Vmax450F;
            case POWERMAX_2000:
                return VmaxModel.PowerMax2000;
            case POWERMAX_8000:
                return VmaxModel.PowerMax8000;
            case VMAX_850F:
            case VMAX_850FX:
                return VmaxModel.Vmax850F;
            default:
                return VmaxModel.Vmax950F;
        }
    }

    private static SystemVersion convertUCodeToModel(EplCodeVersion arrayUCode) {
        // The switch has no default, so each listed version returns directly and anything else
        // falls through to the return below. A null version throws NullPointerException at the
        // switch.
        switch (arrayUCode) {
            case V5977_2015Q1:
                return SystemVersion.Shanon;

            case V5977_2015Q3:
                return SystemVersion.Indus;

            case V5977_2016Q1:
                return SystemVersion.Hudson;

            case V5977_2016Q3:
                return SystemVersion.Trinity;

            case V5977_2017Q2:
                return SystemVersion.Cypress;

            case V5978_2018Q1:
                return SystemVersion.Elm;

            case V5978_2018Q3:
                return SystemVersion.ElmSR;

            case V5978_2019Q3:
                return SystemVersion.Foxtail;

            case V5978_2020Q2:
                return SystemVersion.Hickory;

            case V5978_2021Q1:
                return SystemVersion.HickorySR;

            case V6079_2022Q2:
                return SystemVersion.Juniper;

            case V6079_2023Q1:
                return SystemVersion.JuniperSR;

            case V6079_2023Q3:
                return SystemVersion.Laurel;

            case V6079_2024Q2:
                return SystemVersion.Magnolia;

            case V6079_2024Q4:
                return SystemVersion.Palmetto;
        }

        // Unlisted code versions map to JuniperSR
        return SystemVersion.JuniperSR;
    }
}
