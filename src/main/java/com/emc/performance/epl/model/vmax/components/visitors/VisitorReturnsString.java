/*
 * Base for visitors that turn a component into text, with a condensed flag.
 */
package com.emc.performance.epl.model.vmax.components.visitors;

import com.emc.performance.epl.model.vmax.components.base.Component;

public abstract class VisitorReturnsString<T extends Enum> {
    public abstract String Visit(Component<T> node, Boolean condensed);
}
