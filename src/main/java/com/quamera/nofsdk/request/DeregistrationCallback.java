/*
 * Adapts a StatusCallback to an UpdateMuid, which passes it to its registration call. Success and
 * failure both cast the result to String and forward it to onResult, with true or false.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.core.SdkLogger;

public final class DeregistrationCallback implements StatusCallback {

    public final UpdateMuid updateCallback;

    public DeregistrationCallback(UpdateMuid updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void success(Object result) {
        SdkLogger.logDebug(UpdateMuid.class.getName(), "Deregistration Success - Beginning Registration of new MUID");
        this.updateCallback.onResult(true, (String)result);
    }

    @Override
    public void failure(Object result) {
        updateCallback.onResult(false, (String) result);
    }
}
