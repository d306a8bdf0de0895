package com.zalnovex.nets.hcesdk.exception;

/**
 * Thrown when no stored card is in the active state.
 */
public class NoActiveCardException extends Exception {

    public NoActiveCardException() {
        super();
    }

    public NoActiveCardException(String message) {
        super(message);
    }
}
