/*
 * Bridges HousekeepScheduler's listener interface to the NetsSdk.HousekeepCallback passed to
 * NetsSdk.housekeep, logging each completed run before passing it on.
 */
package com.quamera.nofsdk.core;

/**
 * Forwards housekeep completion to the caller's callback
 */
public final class HousekeepCallbackAdapter implements HousekeepScheduler.HousekeepListener {
    private final NetsSdk.HousekeepCallback callback;

    public HousekeepCallbackAdapter(NetsSdk.HousekeepCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        SdkLogger.logDebug("com.quamera.nofsdk.o.w", "performHousekeep completed");
        // The callback may be null; completion is then only logged.
        if (callback != null)  {
            callback.onComplete();
        }
    }
}
