package com.quamera.nofsdk.core;

/**
 * A failure while building or encrypting a PIN block.
 */
public class PinCryptoException extends Exception {

    public PinCryptoException() {
        super();
    }

    public PinCryptoException(String message) {
        super(message);
    }
}
