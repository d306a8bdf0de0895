/*
 * Runs the application login off the main thread. AppLoginManager sends the request in
 * doInBackground, then onPostExecute hands the response and the NetspayService instance back to
 * the manager. The status string it returns decides whether the callback's success or failure is
 * called. Status "00" is the only success; any other status, or a service that is not initialised,
 * is reported as failure.
 */
package com.quamera.nofsdk.core;

import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;

public final class ApplicationLoginTask extends AsyncTask<Void, Void, MAPApplicationLoginResponse> {
    public static final String TAG = "com.quamera.nofsdk.o.i";
    /**
     * May be null; notifyResult then reports nothing, not even a log line.
     */
    public StatusCallback<String, String> callback;
    public AppLoginManager loginProcessor;

    public ApplicationLoginTask(StatusCallback<String, String> callback2) {
        SdkLogger.logDebug(TAG, "in ApplicationLoginTask constructor");
        this.callback = callback2;
        this.loginProcessor = new AppLoginManager();
        this.loginProcessor.resetTagPrefix();
    }

    @Override
    public final MAPApplicationLoginResponse doInBackground(Void... none) {
        // Runs on the worker thread; the manager's result is cast to the login response type.
        return (MAPApplicationLoginResponse) this.loginProcessor.sendAppLoginRequest();
    }

    @Override
    public final void onPostExecute(MAPApplicationLoginResponse result) {
        try {
            String sdkStatus = this.loginProcessor.processLoginResponse(result, NetspayService.getInstance());
            // Only "00" counts as success; the status string itself is passed on in both cases.
            if ("00".equals(sdkStatus)) {
                notifyResult(true, sdkStatus);
            } else {
                notifyResult(false, sdkStatus);
            }
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logDebug(TAG, e.getMessage());
            notifyResult(false, e.getMessage());
        }
    }

    public final void notifyResult(boolean isSuccess, String sdkStatus) {
        if (this.callback != null) {
            if (isSuccess) {
                LogUtils.logMessage("Application Login Success: ", sdkStatus, TAG);
                this.callback.success(sdkStatus);
                return;
            }
            LogUtils.logMessage("Application Login Failed: ", sdkStatus, TAG);
            this.callback.failure(sdkStatus);
        }
    }
}
