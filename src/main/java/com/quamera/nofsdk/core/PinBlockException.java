package com.quamera.nofsdk.core;

/**
 * PinBlockException class contain method that passes the error code and error message
 * for pin block module.
 */
public final class PinBlockException extends Exception {
    public static final long serialVersionUID = -2740153767582114766L;

    /**
     * The message carries the error number, for example 10, 21 or 22.
     */
    public PinBlockException(String errorMessage) {
        super(errorMessage);
    }
}
