package com.zalnovex.nets.hcesdk.exception;

/**
 * Thrown when a service singleton is asked for before its initialize ran.
 */
public class ServiceNotInitializedException extends Exception {

    public ServiceNotInitializedException() {
        super();
    }

    public ServiceNotInitializedException(String message) {
        super(message);
    }
}
