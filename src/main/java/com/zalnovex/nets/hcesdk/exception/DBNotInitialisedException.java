package com.zalnovex.nets.hcesdk.exception;

/**
 * Thrown when the card database is used before DB.initialise.
 */
public class DBNotInitialisedException extends Exception {

    public DBNotInitialisedException() {
        super();
    }

    public DBNotInitialisedException(String message) {
        super(message);
    }
}
