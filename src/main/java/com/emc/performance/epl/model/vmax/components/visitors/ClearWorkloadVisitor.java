/*
 * Resets each component it visits through the node-only overload; the overload that also takes the
 * system does nothing.
 */
package com.emc.performance.epl.model.vmax.components.visitors;

import com.emc.performance.epl.model.vmax.components.base.BasicVMAXSystem;
import com.emc.performance.epl.model.vmax.components.base.Component;

public class ClearWorkloadVisitor<T extends Enum> extends Visitor<T> {
    @Override
    public void Visit(Component<T> node) {
        node.reset();
    }

    @Override
    public void Visit(Component<T> node, BasicVMAXSystem<T> system) {

    }
}
