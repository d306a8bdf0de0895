/*
 * Runs once the service is ready and decides, in a fixed order, what deregistration does next. A
 * non-empty detected-error string, then an uninitialised Vkey state, then a threat class accepted
 * by needToQuitSDKLoop each post their own runnable and stop. Only when none applies is
 * DeregisterRunnable posted, and every outcome is posted to the main looper.
 */
package com.quamera.nofsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.quamera.nofsdk.core.RegistrationCheckCallback;
import com.quamera.nofsdk.core.SdkLogger;

public final class ServiceReadyCallback implements RegistrationCheckCallback {
    @Override
    public final void onComplete() {
        SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "Deregistration");
        if (!"".equalsIgnoreCase(NofService.getErrorDetectedString())) {
            new Handler(Looper.getMainLooper()).post(new ErrorDetectedRunnable(this));
            VGuardService.onActivityPaused();
            return;
        }
        if (!NofService.isVkeyInitialized()) {
            new Handler(Looper.getMainLooper()).post(new PermissionCheckFailure(this));
            return;
        }



        if ((NofService.getThreatClass() != null) && !"".equalsIgnoreCase(NofService.getThreatClass()) &&
        this.deregistration.needToQuitSDKLoop(NofService.getThreatClassNameInfo())) {

            new Handler(Looper.getMainLooper()).post(new ThreatClassRunnable(this));

            return;

        }

        new Handler(Looper.getMainLooper()).post(new DeregisterRunnable(this));
    }

    /**
     * Holds the request and its user callback for the posted runnables, which read both through
     * their parent field.
     */
    public ServiceReadyCallback(Deregistration deregistration1, StatusCallback callback1){
        this.deregistration = deregistration1;
        this.callback = callback1;
    }

    public final StatusCallback callback;
    public final Deregistration deregistration;
}
