/*
 * Lists the three registration states a card can be in.
 */
package com.quamera.nofsdk.core;

public enum CardStatus {
    UNREGISTERED,
    REGISTERED,
    ACTIVATED;
    private CardStatus() {
    }
}
