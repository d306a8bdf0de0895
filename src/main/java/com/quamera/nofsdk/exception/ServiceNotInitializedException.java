package com.quamera.nofsdk.exception;

/**
 * Thrown when a request is invoked before NofService is initialized.
 */
public class ServiceNotInitializedException extends Exception {

    public ServiceNotInitializedException() {
        super();
    }

    public ServiceNotInitializedException(String message) {
        super(message);
    }
}
