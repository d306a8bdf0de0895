package com.quamera.nofsdk.exception;

/**
 * Thrown by NofService.initialize once the service is up.
 */
public class ServiceAlreadyInitializedException extends Exception {

    public ServiceAlreadyInitializedException() {
        super();
    }

    public ServiceAlreadyInitializedException(String message) {
        super(message);
    }
}
