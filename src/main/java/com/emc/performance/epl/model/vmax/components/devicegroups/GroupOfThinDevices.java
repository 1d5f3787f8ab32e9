/*
 * Models a device group that is itself a set of devices and also carries workloads through its
 * superclass. Every set operation is passed to one private HashSet, so membership and duplicate
 * handling follow the devices' equals and hashCode. The constructors give the superclass null
 * array data and then assign MyArrayData themselves. getChildren exposes the members as generic
 * components.
 */
package com.emc.performance.epl.model.vmax.components.devicegroups;

import com.emc.performance.epl.model.vmax.components.base.AbstractDevice;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.base.ComponentWithWorkload;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;

public class GroupOfThinDevices<T extends Enum, R extends Enum> extends ComponentWithWorkload<T, R> implements Set<AbstractDevice<T>>
{
    /**
     * Backing set for all membership calls. Adding a device already present returns false and
     * changes nothing, and iteration order is unspecified.
     */
    private Set<AbstractDevice<T>> deviceList = new HashSet<AbstractDevice<T>>();

    public GroupOfThinDevices(T type, int id, ArrayData arrayData)
    {
        // The superclass receives null here; the array data is stored on the next line instead.
        super(type, id, null);
        MyArrayData = arrayData;
    }

    public GroupOfThinDevices(String name, T type, int id, ArrayData arrayData)
    {
        this(type, id, arrayData);
        this.name = name;
    }

    protected void initializeAllWorkloads( int numberOfTimestamps )
    {
        super.initializeAllWorkloads(numberOfTimestamps);
    }

    @Override
    public final void clear()
    {
        this.deviceList.clear();
    }

    public final boolean contains(AbstractDevice<T> item)
    {
        return this.deviceList.contains(item);
    }

    public int size()
    {
        return this.deviceList.size();
    }

    public boolean isEmpty()
    {
        return this.deviceList.isEmpty();
    }

    public final boolean contains(Object item)
    {
        return this.deviceList.contains(item);
    }

    public Iterator<AbstractDevice<T>> iterator()
    {
        return this.deviceList.iterator();
    }

    public Object[] toArray()
    {
        return this.deviceList.toArray();
    }

    /**
     * This method's own type parameter T shadows the class's T, so the array element type is
     * chosen by the caller and is unrelated to the device enum.
     */
    public <T> T[] toArray(T[] array)
    {
        return this.deviceList.toArray(array);
    }

    public boolean add(AbstractDevice<T> thinDevice)
    {
        return this.deviceList.add(thinDevice);
    }

    public boolean remove(Object o)
    {
        return this.deviceList.remove(o);
    }

    public boolean containsAll(Collection<?> c)
    {
        return this.deviceList.containsAll(c);
    }

    public boolean addAll(Collection<? extends AbstractDevice<T>> c)
    {
        return this.deviceList.addAll(c);
    }

    public boolean retainAll(Collection<?> c)
    {
        return this.deviceList.retainAll(c);
    }

    public boolean removeAll(Collection<?> c)
    {
        return this.deviceList.removeAll(c);
    }

    /**
     * Returns the same value as size(). Remove and GetEnumerator below likewise repeat remove and
     * iterator.
     */
    public final int getCount()
    {
        return this.deviceList.size();
    }

    public final boolean Remove(AbstractDevice<T> item)
    {
        return deviceList.remove(item);
    }

    public final Iterator<AbstractDevice<T>> GetEnumerator()
    {
        return deviceList.iterator();
    }

    public Iterable<Component<T>> getChildren()
    {
        // Builds a new list on each call, so devices added to or removed from the group later do
        // not appear in a list already returned.
        return deviceList.stream().map(c -> (Component<T>) c).collect(Collectors.toList());
    }
 }
