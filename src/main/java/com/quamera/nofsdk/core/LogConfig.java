package com.quamera.nofsdk.core;

/**
 * The SDK's log level; 0 logs nothing beyond what SdkLogger prints.
 */
public final class LogConfig {

    public static int level = 0;

    private LogConfig() {
    }
}
