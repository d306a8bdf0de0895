/*
 * The last precheck step runs on the main looper. It validates mid and muid, then starts
 * registration, and closes the progress screen whenever the run stops here. A validation failure
 * has already reported its code through validateParams, and an uninitialized database becomes
 * failure 99.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.exception.ServiceNotInitializedException;

public final class ValidateAndStartTask implements Runnable {

    public final RegistrationPrecheckCallback precheck;

    public ValidateAndStartTask(final RegistrationPrecheckCallback precheck) {
        this.precheck = precheck;
    }

    @Override
    public void run() {

        if (this.precheck.registration.validateParams(this.precheck.callback)) {

            try {
                this.precheck.registration.startRegistration(this.precheck.callback);
            } catch (final ServiceNotInitializedException e) {
                this.precheck.callback.failure("99");
                this.precheck.registration.sendBroadcastScanComplete();
            }

        } else {
            this.precheck.registration.sendBroadcastScanComplete();
        }
    }
}
