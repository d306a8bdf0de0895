package com.zalnovex.nets.hcesdk.model;

/**
 * A lifecycle change asked of a card; the names are the host's action strings.
 */
public enum CardAction {
    resume,
    suspend,
    delete
}
