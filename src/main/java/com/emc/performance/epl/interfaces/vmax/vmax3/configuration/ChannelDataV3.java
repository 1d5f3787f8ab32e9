/*
 * Channel configuration that adds a version-specific channel type to the shared ChannelData
 * fields. The typed constructors pass name, board, speed limit and index to the superclass, plus
 * status and compression when given, and then set the type. One of them also sets the slot. The
 * no-argument and name-only constructors leave the type at the first EplChannelTypeV3 constant.
 * Equality extends the superclass check with the type, and the hash and text forms also include
 * the inherited fields.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.ChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;

import java.util.Objects;

public class ChannelDataV3 extends ChannelData {

    /**
     * Defaults to the first declared constant for the constructors that take no channel type.
     */
    private EplChannelTypeV3 _chan_type = EplChannelTypeV3.values()[0];

    @Override
    public final EplChannelTypeV3 getChannelType() {
        return _chan_type;
    }

    public ChannelDataV3(String name, String boardName, EplChannelTypeV3 channelType, int speedLimit,  int index) {
        super(name, boardName, speedLimit, index);
        _chan_type = channelType;
    }

    public ChannelDataV3(){
        super();
    }

    public ChannelDataV3(String name, String boardName, EplChannelTypeV3 channelType, int speedLimit, int index, String status) {
        super(name, boardName, speedLimit, index,  status);
        _chan_type = channelType;
    }

    public ChannelDataV3(String name, String boardName, EplChannelTypeV3 channelType, int speedLimit, int index, int slot, String status, double compression) {
        super(name,boardName,speedLimit, index, status, compression);
        _chan_type = channelType;
        // Only this constructor records the slot; the others leave _slotID untouched.
        _slotID = slot;
    }

    public ChannelDataV3(String name, String boardName, EplChannelTypeV3 channelType, int speedLimit, int index, String status, double compression) {
        super(name,boardName,speedLimit, index, status, compression);
        _chan_type = channelType;
    }

    public ChannelDataV3(String Name) {
        super(Name);
    }


    // region Object overrides

    @Override
    public boolean equals(java.lang.Object o) {

        // check if supers are equal
        if (this == o) return true;
        if (!super.equals(o)) return false;

        ChannelDataV3 that = (ChannelDataV3) o;

        if (_chan_type != that._chan_type) return false;

        return true;
    }

    @Override
    public int hashCode() {

        // Starts from the superclass hash and adds 37 times a combined hash of the type and the
        // inherited fields.
        int hash = super.hashCode();
        hash += 37 * Objects.hash(_chan_type, _compression, _speed_limit, boardName, index, connected, _container, _slotID);
        return hash;
    }

    @Override
    public String toString() {
        // Reads board name and index through their getters and the other fields directly.
        return "ChannelData" + "(_name=" + _name + "_chan_type=" + _chan_type + ", _compression=" + _compression +
                ", _speed_limit=" + _speed_limit + ", boardName=" + getBoardName() + ", index=" + getIndex() +
                ", connected=" + connected + ", _container=" + _container + ", _slotID=" + _slotID + ")";
    }

    // endregion
}
