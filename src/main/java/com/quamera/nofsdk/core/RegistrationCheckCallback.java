package com.quamera.nofsdk.core;

/**
 * Called by SyncLauncher, on its background thread, once the device scan finished or timed out.
 */
public interface RegistrationCheckCallback {

    void onComplete();
}
