/*
 * Variant of ChannelData for VMAX4 that carries a channel type plus a map of subtype counts. Each
 * full constructor passes its name, board, speed, index and optional status, compression and slot
 * to the matching base constructor, then stores the map and the type. equals and hashCode build on
 * the base versions and add the channel type, but leave the subtype map out, so channels that
 * differ only in subtype counts compare equal.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.ChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;

import java.util.Map;
import java.util.Objects;

public class SimplifiedChannelDataV4 extends ChannelData {
    /**
     * Holds the caller's map reference as given, so later changes made through either side are
     * seen by both; it stays null after the no-arg and name-only constructors.
     */
    private  Map<EplChannelSubTypeV4, Integer> subTypeInfo;

    /**
     * Defaults to the first declared EplChannelTypeV4 constant, which is what the no-arg and
     * name-only constructors leave in place.
     */
    private EplChannelTypeV4 _chan_type = EplChannelTypeV4.values()[0];

    /**
     * Returns the stored map itself, or null if no constructor set one.
     */
    public Map<EplChannelSubTypeV4, Integer> getSubTypeInfo()
    {
        return subTypeInfo;
    }

    public SimplifiedChannelDataV4( String  name, String board_name, EplChannelTypeV4 channelType,
                          int speed_limit, int index,
                                    Map<EplChannelSubTypeV4, Integer> subTypeInfo)
    {
        super(name,board_name,speed_limit,index);
        this.subTypeInfo = subTypeInfo;
        _chan_type = channelType;
    }

    /**
     * Leaves the base fields to the base no-arg constructor, subTypeInfo null and the channel type
     * at its default.
     */
    public SimplifiedChannelDataV4() {

    }


    /**
     * Final, so subclasses cannot change which type this channel reports.
     */
    @Override
    public final EplChannelTypeV4 getChannelType() { return _chan_type; }

    public SimplifiedChannelDataV4(String  name, String board_name, EplChannelTypeV4 channelType,
                                   int speed_limit, int index, String status,
                                   Map<EplChannelSubTypeV4, Integer> subTypeInfo)
    {
        super(name,  board_name,  speed_limit, index, status);
        this.subTypeInfo = subTypeInfo;
        _chan_type = channelType;
    }

    /**
     * The only overload that also writes the inherited _slotID; the others keep the base class's
     * value.
     */
    public SimplifiedChannelDataV4(String  name, String board_name, EplChannelTypeV4 channelType,
                                   int speed_limit, int index, int slot, String status, double compression,
                                   Map<EplChannelSubTypeV4, Integer> subTypeInfo)
    {
        super(name,  board_name,  speed_limit, index,  status,compression );
        this.subTypeInfo = subTypeInfo;
        _chan_type = channelType;
        _slotID = slot;
    }

    public SimplifiedChannelDataV4( String  name, String board_name, EplChannelTypeV4 channelType,
                                    int speed_limit, int index, String status, double compression,
                                    Map<EplChannelSubTypeV4, Integer> subTypeInfo )
    {
        super(name,  board_name,  speed_limit, index, status,compression);
        this.subTypeInfo = subTypeInfo;
        _chan_type = channelType;
    }

    /**
     * Sets only the name, so the subtype map is null and the type is the first enum constant.
     */
    public SimplifiedChannelDataV4( String Name )
    {
        super(Name);
    }

    /**
     * Equal when the base comparison succeeds and the channel types match; subTypeInfo is not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        SimplifiedChannelDataV4 that = (SimplifiedChannelDataV4) o;
        if (_chan_type != that._chan_type) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash=super.hashCode();
        // Adds 37 times the hash of the type and inherited fields to the base hash, with int
        // overflow wrapping; for example a base hash of 5 and a field hash of 2 give 5 + 74 = 79.
        // The subtype map is not hashed.
        hash+=37*Objects.hash(_chan_type,_compression,_speed_limit,boardName,index,connected,_container,_slotID);
        return hash;
    }

    @Override
    public String toString() {
        // Prints the same fields as ChannelDataV4 and omits the subtype map.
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
