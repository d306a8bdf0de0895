package com.zalnovex.netspay.skb;

/**
 * Thrown when the white-box key was already derived for this install.
 */
public class WBKAlreadyInitializedException extends SKBException {

    public WBKAlreadyInitializedException() {
        super();
    }

    public WBKAlreadyInitializedException(String message) {
        super(message);
    }
}
