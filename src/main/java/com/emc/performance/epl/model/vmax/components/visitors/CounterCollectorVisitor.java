/*
 * Returns each visited component's counter printout, passing the condensed flag through unchanged.
 */
package com.emc.performance.epl.model.vmax.components.visitors;

import com.emc.performance.epl.model.vmax.components.base.Component;

public class CounterCollectorVisitor<T extends Enum> extends VisitorReturnsString<T> {
    @Override
    public String Visit(Component<T> node, Boolean condensed) {
        return node.printCounters(condensed);
    }
}
