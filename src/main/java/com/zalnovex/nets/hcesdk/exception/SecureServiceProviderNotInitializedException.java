package com.zalnovex.nets.hcesdk.exception;

/**
 * Thrown when SecurityManager is used before init gave it a crypto provider.
 */
public class SecureServiceProviderNotInitializedException extends Exception {

    public SecureServiceProviderNotInitializedException() {
        super();
    }

    public SecureServiceProviderNotInitializedException(String message) {
        super(message);
    }
}
