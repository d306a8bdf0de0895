/*
 * Receives the end of the asynchronous precheck and posts one task to the main looper. The choice
 * is, in order: an application error, isVkeyInitialized being false, a threat that
 * needToQuitSDKLoop says must stop the SDK, or else parameter validation and start. Because of
 * that order, an earlier condition hides any later one.
 */
package com.quamera.nofsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.quamera.nofsdk.core.RegistrationCheckCallback;
import com.quamera.nofsdk.core.SdkLogger;

public final class RegistrationPrecheckCallback implements RegistrationCheckCallback {

    public final Registration registration;
    public final StatusCallback callback;

    public RegistrationPrecheckCallback(final Registration registration, final StatusCallback callback) {
        this.registration = registration;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        SdkLogger.logDebug(Registration.class.getName(), "Registration");

        // A null error string also counts as an error, because equalsIgnoreCase(null) returns
        // false.
        if (!"".equalsIgnoreCase(NofService.getErrorDetectedString())) {
            final Handler checkHandler = new Handler(Looper.getMainLooper());
            checkHandler.post(new ApplicationErrorTask(this));
        } else if (!NofService.isVkeyInitialized()) {
            final Handler checkHandler = new Handler(Looper.getMainLooper());
            checkHandler.post(new MissingPermissionTask(this));
        } else {

            // A threat class stops registration only when needToQuitSDKLoop agrees; otherwise the
            // run goes on to validation.
            if (NofService.getThreatClass() != null && !"".equalsIgnoreCase(NofService.getThreatClass())) {

                if (this.registration.needToQuitSDKLoop(NofService.getThreatClassNameInfo())) {
                    final Handler checkHandler = new Handler(Looper.getMainLooper());
                    checkHandler.post(new ThreatDetectedTask(this));
                    return;
                }
            }

            final Handler checkHandler = new Handler(Looper.getMainLooper());
            checkHandler.post(new ValidateAndStartTask(this));
        }
    }
}
