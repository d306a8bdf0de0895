package com.quamera.nofsdk.core;

/**
 * A housekeeping task run by HousekeepScheduler.
 */
public interface HousekeepTask {
    /**
     * Called on the scheduler's background thread, one task at a time.
     */
    void execute();
}
