/*
 * Read-only view of channel compression, speed limit, index and connection state.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

public interface IChannelData {

    double getCompression();
    double getSpeedLimit();
    int getIndex();
    boolean getConnected();
}
