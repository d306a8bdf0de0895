package com.quamera.nofsdk.request;

import com.quamera.nofsdk.core.HousekeepScheduler;

/**
 * Runs when the housekeeping before a payment finished, and lets the payment go on.
 */
public final class HouseKeepingCallback implements HousekeepScheduler.HousekeepListener {

    public HouseKeepingCallback(CardCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete() {
        parent.parent.cfaBase.onCardReady(parent.parent.callback);
    }

    public final CardCheckRunnable parent;
}
