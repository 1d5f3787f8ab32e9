/*
 * Declares a public class Volume with no members, state or behavior.
 */
package com.emc.performance.epl.model.vmax.components.base;

public class Volume {

}
