package com.quamera.nofsdk.core;

import androidx.privacysandbox.ads.adservices.java.internal.a_2;

/**
 * Creates a StringBuilder holding the given value.
 */
public final class StringBuilderFactory {

    /**
     * All the work is delegated to a_2.n; callers append further parts.
     */
    public static StringBuilder newBuilder(String value) {
        return a_2.n(value);
    }
}
