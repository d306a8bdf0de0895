/*
 * Listener handed to HousekeepScheduler.housekeep by CardTokenCache; on completion it only writes
 * a debug log.
 */
package com.quamera.nofsdk.core;

public final class ReplenishCompletedCallback implements HousekeepScheduler.HousekeepListener {
    @Override
    public final void onComplete() {
        String cardId = CardTokenCache.cachedCardId;
        SdkLogger.logDebug("com.quamera.nofsdk.o.p1", "ReplenishTokenJob completed!");
    }
}
