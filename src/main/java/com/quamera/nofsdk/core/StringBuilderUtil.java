/*
 * Appends label then value and returns the builder's entire text.
 */
package com.quamera.nofsdk.core;

public final class StringBuilderUtil {
    public static String appendPair(StringBuilder sb, String label, int value) {
        sb.append(label);
        sb.append(value);
        return sb.toString();
    }
}
