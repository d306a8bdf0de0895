package com.zalnovex.nets.hcesdk.exception;

/**
 * Thrown when a token does not belong to the card it is used with.
 */
public class InvalidTokenException extends Exception {

    public InvalidTokenException() {
        super();
    }

    public InvalidTokenException(String message) {
        super(message);
    }
}
