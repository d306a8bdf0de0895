/*
 * Abstract Box base that passes a null header to the Box constructor.
 */
package app.compat;

public abstract class NullBox extends Box {
    protected NullBox() {
        super(null);
    }
}
