package com.caldefen.android.vguard;

/**
 * Told of a guard failure; the exception's message is the guard's error code.
 */
public interface VGExceptionHandler {

    void handleException(Exception e);
}
