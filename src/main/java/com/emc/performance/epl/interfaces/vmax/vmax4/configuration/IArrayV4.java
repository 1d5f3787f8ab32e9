/*
 * Describes what every VMAX4 array view exposes: its model, its DAE list, emulations grouped by
 * board name, and a boolean flag.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;

import java.util.List;
import java.util.Map;

public interface IArrayV4 {
    EplArrayModelV4 getArrayModel();

    List<DaeDataV4> getDaes();

    Map<String, List<EmulationDataV4>> getBoardEmulations();

    boolean getIsBiggerBetter();

}
