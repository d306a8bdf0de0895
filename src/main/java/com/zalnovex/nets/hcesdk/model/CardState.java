package com.zalnovex.nets.hcesdk.model;

/**
 * The state the host reports for a card; the names are the strings stored in CardData.
 */
public enum CardState {
    active,
    suspended,
    deleted
}
