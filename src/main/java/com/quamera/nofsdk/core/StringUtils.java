/*
 * Joins two strings; Java concatenation turns a null argument into the text "null".
 */
package com.quamera.nofsdk.core;

public final class StringUtils {

    public static String combine(String s1, String s2) {
        return s1 + s2;
    }
}
