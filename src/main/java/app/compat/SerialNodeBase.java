package app.compat;

import boxes.Parent;

/**
 * A container box whose children are written one after another.
 */
public abstract class SerialNodeBase extends NestedNode {
    protected SerialNodeBase(Parent header) {
        super(header);
    }
}
