/*
 * Extends the shared ChannelData record with a VMAX4 channel type and two independent flags, osha
 * and rdf. Each constructor passes its name, board, speed and position data to a matching base
 * constructor and then stores the channel type; the slot overload also sets the inherited _slotID.
 * equals adds the channel type to the base comparison, and hashCode mixes the type with inherited
 * fields. The two flags are plain mutable state, set after construction and left out of equals,
 * hashCode and toString.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.ChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;

import java.util.Objects;

public class ChannelDataV4 extends ChannelData
{

    /**
     * Defaults to the first declared EplChannelTypeV4 constant, which is what the no-arg and
     * name-only constructors leave in place.
     */
    private EplChannelTypeV4 _chan_type = EplChannelTypeV4.values()[0];

    @Override
    public final EplChannelTypeV4 getChannelType() { return _chan_type; }

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean oshaEnabled = false;
    private boolean rdfEnabled = false;

    public ChannelDataV4( String  name, String board_name, EplChannelTypeV4 channelType,
                          int speed_limit, int index )
    {
        super(name,board_name,speed_limit,index);
        _chan_type = channelType;
    }

    /**
     * Leaves every base field at whatever the base no-arg constructor sets, and leaves the channel
     * type at its default.
     */
    public ChannelDataV4() {

    }

    public ChannelDataV4( String  name, String board_name, EplChannelTypeV4 channelType,
                          int speed_limit, int index, String status )
    {
        super(name,  board_name,  speed_limit, index, status);
        _chan_type = channelType;
    }

    /**
     * Only this overload writes the slot; the other constructors keep the base class's _slotID
     * value.
     */
    public ChannelDataV4( String  name, String board_name, EplChannelTypeV4 channelType,
                          int speed_limit, int index, int slot, String status, double compression)
    {
        super(name,  board_name,  speed_limit, index,  status,compression );
        _chan_type = channelType;
        _slotID = slot;
    }

    public ChannelDataV4( String  name, String board_name, EplChannelTypeV4 channelType,
                          int speed_limit, int index, String status, double compression )
    {
        super(name,  board_name,  speed_limit, index, status,compression);
        _chan_type = channelType;
    }

    /**
     * Sets only the name; the channel type stays the first enum constant.
     */
    public ChannelDataV4( String Name )
    {
        super(Name);
    }

    public boolean getOshaEnabled() {
        return oshaEnabled;
    }

    public void setOshaEnabled(boolean oshaEnabled) {
        this.oshaEnabled = oshaEnabled;
    }

    public boolean getRdfEnabled() {
        return rdfEnabled;
    }

    public void setRdfEnabled(boolean rdfEnabled) {
        this.rdfEnabled = rdfEnabled;
    }

    /**
     * Two channels are equal when the base comparison succeeds and their channel types match;
     * oshaEnabled and rdfEnabled are not compared, so channels that differ only in those flags are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        ChannelDataV4 that = (ChannelDataV4) o;
        if (_chan_type != that._chan_type) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash=super.hashCode();
        // Adds 37 times a hash of the type and inherited fields to the base hash, with int
        // overflow wrapping silently; for example a base hash of 10 and a field hash of 3 give 10
        // + 111 = 121.
        hash+=37*Objects.hash(_chan_type,_compression,_speed_limit,boardName,index,connected,_container,_slotID);
        return hash;
    }

    @Override
    public String toString() {
        // Prints the type and inherited fields but not the osha or rdf flags.
        return "ChannelData(_name=" + _name+
                "_chan_type=" + _chan_type +
                ", _compression=" + _compression +
                ", _speed_limit=" + _speed_limit +
                ", boardName=" + getBoardName() +
                ", index=" + getIndex() +
                ", connected=" + connected +
                ", _container=" + _container +
                ", _slotID=" + _slotID +
                ")";
    }


}
