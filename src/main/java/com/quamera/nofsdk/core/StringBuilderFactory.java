package com.quamera.nofsdk.core;

/**
 * Creates a StringBuilder holding the given value.
 */
public final class StringBuilderFactory {

    /**
     * Callers append further parts.
     */
    public static StringBuilder newBuilder(String value) {
        return new StringBuilder(value);
    }
}
