package com.zalnovex.nets.hcesdk.exception;

/**
 * Thrown when stored card or token data can't be used for a cryptogram.
 */
public class InvalidDataException extends Exception {

    public InvalidDataException() {
        super();
    }

    public InvalidDataException(String message) {
        super(message);
    }
}
