/*
 * Holds the shared NONE constant, set to zero in the static initialiser.
 */
package com.quamera.nofsdk.core;

import java.util.HashMap;

public final class Constants {
    public static final int NONE;

    static {
        NONE = 0;
        new HashMap<>();
        System.currentTimeMillis();
    }
}
