/*
 * Housekeeping listener that ignores completion, used by setActiveCard's cleanup.
 */
package com.quamera.nofsdk.core;

public final class NoOpListener implements HousekeepScheduler.HousekeepListener {
    @Override
    public final void onComplete() {

    }
}
