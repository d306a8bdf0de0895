package com.zalnovex.nets.hcesdk.exception;

/**
 * Thrown when the card has no token left to pay with.
 */
public class NoMoreTokenException extends Exception {

    public NoMoreTokenException() {
        super();
    }

    public NoMoreTokenException(String message) {
        super(message);
    }
}
