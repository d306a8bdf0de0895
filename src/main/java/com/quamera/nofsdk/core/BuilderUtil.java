/*
 * Appends left and then right to the builder and returns the builder's whole content, including
 * any text it already held.
 */
package com.quamera.nofsdk.core;

public final class BuilderUtil {
    public static String joinAppend(StringBuilder stringBuilder, String left, String right) {
        return stringBuilder.append(left).append(right).toString();
    }
}
