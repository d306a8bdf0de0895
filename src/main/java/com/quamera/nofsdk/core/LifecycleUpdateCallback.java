/*
 * Status callback for lifecycle notifications that only logs: an error on failure and a debug
 * message on success, ignoring the payload.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;

public final class LifecycleUpdateCallback implements StatusCallback {
    @Override
    public final void failure(Object error) {

        SdkLogger.logError(CardManager.LOGTAG, "Failed to notify the change in card lifecycle");
    }

    @Override
    public final void success(Object notificationResponse) {
        SdkLogger.logDebug(CardManager.LOGTAG, "Successul notification of card update");
    }
}
