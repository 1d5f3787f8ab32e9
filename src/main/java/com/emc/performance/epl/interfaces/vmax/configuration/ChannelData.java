package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplChannelContainer;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;

/**
 * Base for channel records; subclasses supply the channel type and may override validateType and
 * validateSpeed to restrict values.
 */
public abstract class ChannelData extends GeneralData implements IChannelData {
    protected double _compression;
    protected double _speed_limit;
    protected int index;



    public abstract IEplChannelType getChannelType();
    protected String boardName;
    protected boolean connected;
    public ChannelData(
            String name,
            String boardName,
            int speedLimit,
            int index) {
        // Status defaults to "ON", so channels built with this constructor start connected.
        this(name,boardName,speedLimit,index,"ON");

    }
    /**
     * GeneralData() sets the name to an empty string; the numbers stay 0, connected stays false
     * and the container stays the first EplChannelContainer constant.
     */
    public ChannelData() {

    }
    /**
     * Constructor with all parameters
     * @param name name received from the array
     * @param boardName real board name
     * @param speedLimit speed limit
     * @param index real index: connection index within the module (i.e. disk)
     * @param status the state of the connection (ON or OFF)
     */

    public ChannelData(
            String name,
            String boardName,
            int speedLimit,
            int index,
            String status) {
        this(name);

        // If validateSpeed rejects the value, no error is raised and _speed_limit keeps its
        // default 0.
        if (this.validateSpeed(speedLimit)) {
            this._speed_limit = speedLimit;
        }
        this.index = index;
        // A null status counts as not connected; the comparison ignores case, so "on" also
        // connects.
        if ((status == null)) status = "";
        connected = status.toUpperCase().equals("ON");
        this.boardName = boardName;
        // These replace the field initializer values; slot -1 marks no known slot until the
        // seven-argument constructor sets one.
        this._container = EplChannelContainer.NONE;
        this._slotID = -1;
    }
    /**
     * Constructor with all parameters
     * @param name name received from the array
     * @param boardName real board name
     * @param speedLimit speed limit
     * @param index real index: connection index within the module (i.e. disk)
     * @param slot real slot of the module (i.e. disk)
     * @param status the state of the connection (ON or OFF)
     * @param compression  the compression of the connection
     */

    public ChannelData(
            String name,
            String boardName,
            int speedLimit,
            int index,
            int slot,
            String status,
            double compression) {
        this(name,boardName,speedLimit, index, status,compression);
        // Runs after the chained constructor, replacing the -1 it set.
        this._slotID = slot;
    }

    /**
     * Constructor with all parameters
     * @param name name received from the array
     * @param boardName real board name
     * @param speedLimit speed limit
     * @param index real index: connection index within the module (i.e. disk)
     * @param status the state of the connection (ON or OFF)
     * @param compression  the compression of the connection
     */

    public ChannelData(
                          String name,
                          String boardName,
                          int speedLimit,
                          int index,
                            String status,
                          double compression) {
        this(name,boardName,speedLimit, index, status);
        // Set after chaining, so compression is stored without any validation.
        this._compression = compression;
    }

    /**
     * Constructor with A few parameters
     *
     * @param Name full name Eng 1 Fe 1
     */
    public ChannelData(String Name) {
        super(Name);
    }

    /**
     * Field initializers run before constructor bodies, so only the name-only and no-argument
     * constructors keep this first constant; the others end with NONE.
     */
    protected EplChannelContainer _container = EplChannelContainer.values()[0];

    /**
     * get the compression of the connection.
     *
     * @return compression as double
     */
   @Override
   public final double getCompression(){
       return this._compression;
   }
    protected int _slotID;

    public final int getSlotID() {
        return _slotID;
    }

    /**
     * get the speed limit of the connection.
     *
     * @return speedlimit double
     */
    @Override
    public final double getSpeedLimit() {
        return _speed_limit;
    }

    /**
     * get real index in the board (dir)
     *
     * @return index of the dir
     */
    @Override
    public final int getIndex() {
        return this.index;
    }

    /**
     * get state of channel (connected or not)
     *
     * @return boolean  connected status
     */
    @Override
    public final boolean getConnected() {
        return this.connected;
    }

    /**
     * validate the type is the one expected for the channel
     *
     * @param channelType represnet the channlel type
     * @return if type is true
     */
    public boolean validateType(EplChannelTypeV3 channelType) {
        return true;
    }

    public final String getBoardName() {
        return this.boardName;
    }


    /**
     * validate the speed is the one expected for the channel
     *
     * @param speedLimit the speed limit to validate
     * @return if speed is valid
     */
    public boolean validateSpeed(int speedLimit) {
        return true;
    }

    /**
     * Doubles match within 1e-6, so a speed limit of 1.0000001 equals 1.0. Board name is not
     * compared. super.equals has already required the exact same class, so the cast cannot fail.
     * Equal channels have equal names, so the name-only hash from GeneralData stays consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        ChannelData that = (ChannelData) o;
        if(Math.abs(this._compression-that._compression)>1e-6)return false;
        if(Math.abs(this._speed_limit-that._speed_limit)>1e-6)return false;
        if(this.index != that.index)return false;
        if(this.connected != that.connected)return false;
        if(this._container != that._container)return false;
        return this._slotID == that._slotID;
    }
}
