package com.quamera.nofsdk.core;

import java.util.Locale;

/**
 * The TLV tags the SDK reads from decrypted card and token data, with their hex ids. Tags the SDK
 * does not use decode as UNKNOWN.
 */
public enum KeyType {
    APPLICATION_TRANSACTION_COUNTER("9F36", "Application Transaction Counter"),
    TRACK2_EQUIVALENT_DATA("57", "Track 2 Equivalent Data"),
    ICC_SESSION_KEY("DF01", "ICC Session Key"),
    DERIVATION_DATA("DF02", "Derivation Data"),
    UNKNOWN("", "Unknown");

    public final String id;
    public final String name;

    KeyType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static KeyType fromHex(String hex) {
        String upper = hex == null ? "" : hex.toUpperCase(Locale.US);
        for (KeyType type : values()) {
            if (type != UNKNOWN && type.id.equals(upper)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
