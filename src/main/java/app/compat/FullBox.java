package app.compat;

import boxes.Parent;

/**
 * A box whose body starts with a version byte and 24 flag bits.
 */
public abstract class FullBox extends Box {
    public int flags;

    protected FullBox(Parent header) {
        super(header);
    }
}
