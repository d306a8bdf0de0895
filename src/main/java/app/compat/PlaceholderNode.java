/*
 * Abstract node base that passes null to SerialNodeBase's constructor.
 */
package app.compat;

public abstract class PlaceholderNode extends SerialNodeBase {

    protected PlaceholderNode() {
        super(null);
    }
}
