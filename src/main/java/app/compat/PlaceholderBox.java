/*
 * Abstract Box subclass whose constructor gives Box a null header.
 */
package app.compat;

public abstract class PlaceholderBox extends Box {
    protected PlaceholderBox() {
        super(null);
    }
}
