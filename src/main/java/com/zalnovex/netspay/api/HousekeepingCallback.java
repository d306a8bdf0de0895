package com.zalnovex.netspay.api;

import com.quamera.nofsdk.core.NetsSdk;

/**
 * Passed to housekeep by AlarmReceiver. Completion triggers no further work.
 */
public final class HousekeepingCallback implements NetsSdk.HousekeepCallback {

    /**
     * Called when the housekeeping is completed. Nothing to do here.
     */
    @Override
    public final void onComplete() {
    }
}
