package com.quamera.nofsdk.core;

/**
 * RsaKeyException class contains method that throws exceptions in RSA Encryption process.
 */
public final class RsaKeyException extends Exception {
    public static final long serialVersionUID = -2740153767582114766L;

    /**
     * The message carries the error number, for example 40, 41 or 42.
     */
    public RsaKeyException(String errorMessage) {
        super(errorMessage);
    }
}
