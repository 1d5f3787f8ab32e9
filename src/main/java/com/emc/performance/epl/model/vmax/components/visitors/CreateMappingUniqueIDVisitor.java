/*
 * Has each visited component build its mapping against the given system; the node-only overload
 * does nothing.
 */
package com.emc.performance.epl.model.vmax.components.visitors;

import com.emc.performance.epl.model.vmax.components.base.BasicVMAXSystem;
import com.emc.performance.epl.model.vmax.components.base.Component;

public class CreateMappingUniqueIDVisitor<T extends Enum> extends Visitor<T> {
    @Override
    public void Visit(Component<T> node, BasicVMAXSystem<T> system) {
        node.Map(system);
    }

    @Override
    public void Visit(Component<T> node) {

    }
}
