package com.zalnovex.netspay.exception;

/**
 * Thrown when the host asked for an app update (respCode 96) before cards may be used.
 */
public class ForceUpdateException extends Exception {

    public ForceUpdateException() {
        super();
    }

    public ForceUpdateException(String message) {
        super(message);
    }
}
