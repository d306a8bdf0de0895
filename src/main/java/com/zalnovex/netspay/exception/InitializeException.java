/*
 * Checked exception for initialization failures that logs itself through SdkLogger when
 * constructed.
 */
package com.zalnovex.netspay.exception;

import com.quamera.nofsdk.core.SdkLogger;

public class InitializeException extends Exception {
    public InitializeException(String message) {
        super(message);
        SdkLogger.logException("Initialization", this);
    }
}
