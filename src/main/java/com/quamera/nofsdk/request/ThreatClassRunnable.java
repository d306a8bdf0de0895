package com.quamera.nofsdk.request;

/**
 * Posted when the device scan found a threat that stops the SDK: clears inProgress and fails with
 * the threat description.
 */
public final class ThreatClassRunnable implements Runnable {

    public ThreatClassRunnable(ServiceReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.deregistration.inProgress.set(Boolean.FALSE);
        parent.callback.failure(parent.deregistration.getThreatErrorString());
        VGuardService.onActivityPaused();
    }

    public final ServiceReadyCallback parent;
}
