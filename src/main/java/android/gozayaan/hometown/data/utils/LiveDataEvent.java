/*
 * Wraps a value so that one consumer can take it once while others can still read it.
 */
package android.gozayaan.hometown.data.utils;

import java.io.Serializable;

public class LiveDataEvent<T> implements Serializable {

    private final T content;


    /**
     * Set on the first getContentIfNotHandled call and never cleared, so the event stays consumed.
     */
    private boolean hasBeenHandled;


    public LiveDataEvent(T content) {
        this.content = content;
    }

    // Hands out the content only once; later calls get null.
    public final T getContentIfNotHandled() {
        if (this.hasBeenHandled) {
            return null;
        }
        this.hasBeenHandled = true;
        return this.content;
    }

    /**
     * Returns the content whether or not it was handled, and does not mark it handled.
     */
    public final T peekContent() {
        return this.content;
    }

    public final boolean getHasBeenHandled() {
        return this.hasBeenHandled;
    }

}
