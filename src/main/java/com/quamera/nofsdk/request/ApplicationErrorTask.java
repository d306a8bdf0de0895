/*
 * Runs on the main looper when the precheck finds an application error: closes the progress
 * screen, then fails with the registration's application error.
 */
package com.quamera.nofsdk.request;

public final class ApplicationErrorTask implements Runnable {

    public final RegistrationPrecheckCallback precheck;

    public ApplicationErrorTask(RegistrationPrecheckCallback precheck) {
        this.precheck = precheck;
    }

    @Override
    public void run() {
        this.precheck.registration.sendBroadcastScanComplete();
        this.precheck.callback.failure(this.precheck.registration.getApplicationError());
    }
}
