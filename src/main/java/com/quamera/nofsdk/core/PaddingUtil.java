/*
 * Right-pads with spaces to a multiple of 16 characters; 20 becomes 32.
 */
package com.quamera.nofsdk.core;

public final class PaddingUtil {
    public static String padToBlock16(String input) {
        while (input.length() % 16 != 0) {
            input = input.concat(" ");
        }
        return input;
    }
}
