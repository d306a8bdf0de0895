/*
 * Checked exception carrying a message, thrown when a PIN message fails length validation before
 * encoding.
 */
package com.quamera.nofsdk.core;

/**
 * To handle invalid pin exceptions.
 */
public final class InvalidPinException extends Exception {

    public static final long serialVersionUID = -2740153767582114766L;

    public InvalidPinException(String string) {
        super(string);

    }
}
