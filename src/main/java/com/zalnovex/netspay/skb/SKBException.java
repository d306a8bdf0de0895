package com.zalnovex.netspay.skb;

/**
 * A failure of the secure key box.
 */
public class SKBException extends Exception {

    public SKBException() {
        super();
    }

    public SKBException(String message) {
        super(message);
    }
}
