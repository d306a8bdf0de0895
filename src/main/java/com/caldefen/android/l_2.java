package com.caldefen.android;

import android.util.Log;

/**
 * The guard SDK's log call: a(tag, source, message, isError).
 */
public final class l_2 {
    private l_2() {
    }

    public static void a(String tag, String source, String message, boolean isError) {
        if (isError) {
            Log.e(tag, source + ": " + message);
        } else {
            Log.w(tag, source + ": " + message);
        }
    }
}
