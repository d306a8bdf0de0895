package com.quamera.nofsdk.exception;

/**
 * Thrown when a request needs a registered card and none is stored. Unchecked, because it is
 * found after invoke has returned (Deregistration reports it through its callback as "99").
 */
public class CardNotRegisteredException extends RuntimeException {

    public CardNotRegisteredException() {
        super();
    }

    public CardNotRegisteredException(String message) {
        super(message);
    }
}
