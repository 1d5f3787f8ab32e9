package com.emc.performance.epl.interfaces.vmax.configuration;

/**
 * base interface for array configuration
 */
public interface IConfiguration {
    /**
     * indicate that Dare is Enabled.
     */
    boolean isDareEnabled();

    /**
     * indicate number of engines
     *
     * @return # if engines.
     */
    int getEngineCount();
}
