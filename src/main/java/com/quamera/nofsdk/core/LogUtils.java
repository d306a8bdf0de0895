/*
 * Logs label followed by msg as one debug entry under tag, the last parameter.
 */
package com.quamera.nofsdk.core;

public final class LogUtils {

    public static void logMessage(String label, String msg, String tag) {
        SdkLogger.logDebug(tag, label + msg);
    }
}
