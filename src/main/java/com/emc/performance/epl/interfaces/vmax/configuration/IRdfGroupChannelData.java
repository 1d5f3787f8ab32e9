/*
 * Read-only view of an RDF group's channel type and a count for it.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;

public interface IRdfGroupChannelData {

    String getRdfGroupName();

    IEplChannelType getRdfChannelType();

    int getCount();
}
