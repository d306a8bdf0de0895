/*
 * Runnable that reports a registration web-view outcome through static methods of
 * NofRegistrationWebViewActivity, passing the stored activity. Mode 0 calls the failure handler,
 * and every other mode calls the success handler.
 */
package com.quamera.nofsdk.request;

public final class NofRegistrationWebViewTask implements Runnable {

    public final int mode;
    public final NofRegistrationWebViewActivity activity;

    public NofRegistrationWebViewTask(NofRegistrationWebViewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                NofRegistrationWebViewActivity.callRegistrationRequestFailure(activity);
                return;
            default:
                NofRegistrationWebViewActivity.callRegistrationRequestSuccess(activity);
                return;
        }
    }

}
