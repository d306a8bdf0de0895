package com.caldefen.android.vguard;

/**
 * A failure inside the device guard.
 */
public class VGException extends Exception {

    public VGException() {
        super();
    }

    public VGException(String message) {
        super(message);
    }
}
