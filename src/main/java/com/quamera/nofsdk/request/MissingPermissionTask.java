/*
 * Posted by the precheck when NofService.isVkeyInitialized() is false. It closes the progress
 * screen, then fails with 200051 if VGuardService lists missing permissions and with 9980
 * otherwise.
 */
package com.quamera.nofsdk.request;

public final class MissingPermissionTask implements Runnable {

    public final RegistrationPrecheckCallback precheck;

    public MissingPermissionTask(final RegistrationPrecheckCallback precheck) {
        this.precheck = precheck;
    }

    @Override
    public void run() {
        this.precheck.registration.sendBroadcastScanComplete();

        if (VGuardService.getMissingPermissions().size() > 0) {
            this.precheck.callback.failure("200051");
        } else {
            this.precheck.callback.failure("9980");
        }
    }
}
