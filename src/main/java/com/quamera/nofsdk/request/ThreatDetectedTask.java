/*
 * Posted when needToQuitSDKLoop stops the run for a threat. It closes the progress screen, fails
 * with the registration's threat error string and pauses VGuardService.
 */
package com.quamera.nofsdk.request;

public final class ThreatDetectedTask implements Runnable {

    public final RegistrationPrecheckCallback precheck;

    public ThreatDetectedTask(final RegistrationPrecheckCallback precheck) {
        this.precheck = precheck;
    }

    @Override
    public void run() {
        this.precheck.registration.sendBroadcastScanComplete();
        this.precheck.callback.failure(this.precheck.registration.getThreatErrorString());
        VGuardService.onActivityPaused();
    }
}
