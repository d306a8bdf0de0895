/*
 * Appends prefix, separator and value to the given builder in that order and returns that same
 * builder, so calls can be chained.
 */
package com.quamera.nofsdk.core;

public final class AppendUtil {
    public static StringBuilder appendTriple(StringBuilder stringBuilder, String prefix, char separator, String value) {
        stringBuilder.append(prefix);
        stringBuilder.append(separator);
        stringBuilder.append(value);
        return stringBuilder;
    }
}
