/*
 * A component whose tree children are its physical cores, held in a public list.
 */
package com.emc.performance.epl.model.vmax.components.base;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class CPU<T extends Enum> extends Component<T> {
    public ArrayList<PhysicalCore<T>> PhysicalCores;


    public CPU(T type, int id) {
        super(type, id);

        PhysicalCores = new ArrayList<PhysicalCore<T>>();
    }

    public Iterable<Component<T>> getChildren() {
        // Builds a new list on each call; with no cores it is empty, not null, so hasChildren
        // stays true.
        return PhysicalCores.stream().map((PhysicalCore<T> c) -> {
            return (Component<T>) c;
        }).collect(Collectors.toList());
    }
}
