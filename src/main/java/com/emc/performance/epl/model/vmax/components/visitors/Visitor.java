/*
 * Base for visitors with two entry points, the node alone or the node plus its system; subclasses
 * implement both, leaving unused ones empty.
 */
package com.emc.performance.epl.model.vmax.components.visitors;

import com.emc.performance.epl.model.vmax.components.base.BasicVMAXSystem;
import com.emc.performance.epl.model.vmax.components.base.Component;

public abstract class Visitor<T extends Enum> {
    public abstract void Visit(Component<T> node);
    public abstract void Visit(Component<T> node, BasicVMAXSystem<T> system);
}
