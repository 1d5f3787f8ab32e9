/*
 * Shared base for the channel types. It holds the owning board name, link speed, index, connection
 * flag and compression value, and gives a display name that falls back to the index. Subclasses
 * read speedlimit to pick their bandwidth limit and extend initializeAllWorkloads to add the
 * workload for their own role.
 */
package com.emc.performance.epl.model.vmax.components.channels;

import com.emc.performance.epl.model.vmax.components.base.IOsComponent;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;
import com.emc.performance.epl.utilities.common.base.Strings;

public abstract class AbstractChannel<T extends Enum>
        extends IOsComponent<T, ChannelRoles>
{

    // / <summary>
    // / whether this channel was configured
    // / </summary>
    public boolean Connected;

    private String BoardName;

    public final String getBoardName()
    {
        return BoardName;
    }

    public final void setBoardName(String value)
    {
        BoardName = value;
    }

    // / <summary>
    // / The current speed limit
    // / </summary>
    protected double speedlimit;
    /**
     * FrontEndChannel and RDFChannel cast this value to int when choosing a bandwidth, so 16.5 is
     * matched as 16. BackEndChannel compares it as a double against 48.
     */
    public double getSpeedLimit() {
        return speedlimit;
    }
    public void setSpeedLimit(double limit) {
        speedlimit = limit;
    }

    // / <summary>
    // / The channel index
    // / </summary>
    protected int index;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double Compression;

    public AbstractChannel(T type,  int id, String name, ArrayData data)
    {
        super(type, id, name, data);
    }

    public void setConnected(boolean isConnected) {
        Connected = isConnected;
    }

    // / <summary>
    // / Display name
    // / </summary>
    @Override
    public String getName()
    {
        // A null or empty name falls back to the index as text, so index 3 displays as "3".
        return Strings.isNullOrEmpty(name) ? String.valueOf(index) : name;
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps)
    {
        // The parent's workloads are set up first. The internal workloads and the Regular
        // utilization set then follow for the same timestamp count.
        super.initializeAllWorkloads(numberOfTimestamps);
        initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numberOfTimestamps);
    }
}
