/*
 * Base of the component tree: each node has an enum type, an integer id and a name, and exposes
 * children through getChildren. The accept overloads walk the tree depth-first, visiting a node
 * before its children, either for side effects, to build a string, or with a system passed along;
 * Map registers a node in a system's id table.
 */
package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.model.vmax.components.visitors.Visitor;
import com.emc.performance.epl.model.vmax.components.visitors.VisitorReturnsString;

public abstract class Component<T extends Enum> {
    /**
     * Defines the type of the component, such as ThinDevice, Infrastructure or etc.
     **/
    public T Type;

    /**
     * Defines the Id of the component.
     */
    protected int id;

    /**
     * Defines the name of the component.
     */
    protected String name;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    protected final void setName(final String name) {
        this.name = name;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public Component(T type, int id) {
        this.Type = type;
        this.id = id;
    }

    public Component(T type, int id, String name) {
        this(type, id);
        this.name = name;
    }

    public Iterable<Component<T>> getChildren() {
        return null;
    }

    private void setChildren(final Iterable<Component<T>> value) {
    }

    public boolean hasChildren() {
        // A null child list marks a leaf; an empty list still counts as having children, but the
        // loops below then do nothing.
        return getChildren() != null;
    }

    public void accept(Visitor<T> visitor) {
        visitor.Visit(this);

        if (!hasChildren())
            return;

        for (Component<T> child : getChildren()) {
            child.accept(visitor);
        }
    }

    public String accept(VisitorReturnsString<T> visitor, Boolean condensed) {
        String value = visitor.Visit(this, condensed);

        if (!hasChildren())
            return value;

        // Output is the node's text, a line separator, then each child's text followed by its own
        // line separator, nested to any depth.
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        sb.append(System.lineSeparator());
        for (Component<T> child : getChildren()) {
            sb.append(child.accept(visitor, condensed));
            sb.append(System.lineSeparator());
        }

        return sb.toString();
    }

    public void accept(Visitor<T> visitor, BasicVMAXSystem<T> system) {
        visitor.Visit(this, system);

        if (!hasChildren())
            return;

        for (Component<T> child : getChildren()) {
            child.accept(visitor, system);
        }
    }

    public void reset() {
    }

    public void Map(BasicVMAXSystem<T> system) {
        // addToComponentId keeps the first component registered for an id, so a later node with
        // the same id is ignored.
        system.addToComponentId(id, this);
    }

    public String printCounters(Boolean condensed) {
        return "";
    }
}
