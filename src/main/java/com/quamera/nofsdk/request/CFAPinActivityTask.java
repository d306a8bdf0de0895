/*
 * Bundles a CFAPinActivity, its root view and seven text values into a Runnable. run passes all of
 * them unchanged to one of two static CFAPinActivity overlay methods, chosen by mode.
 */
package com.quamera.nofsdk.request;

import android.view.View;

public final class CFAPinActivityTask implements Runnable {

    public final int mode;
    public final CFAPinActivity activity;
    public final String text;
    public final View rootView;
    public final String label;
    public final String pin;
    public final String otp;
    public final String code;
    public final String token;

    /**
     * The mode comes last in the parameter list but is stored first; every other value is kept as
     * given for run.
     */
    public CFAPinActivityTask(CFAPinActivity activity, String text, View rootView, String label, String pin, String otp,
                              String code, String token, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
        this.rootView = rootView;
        this.label = label;
        this.pin = pin;
        this.otp = otp;
        this.code = code;
        this.token = token;
    }

    @Override
    public void run() {
        // Mode 0 shows the card-logo PIN overlay; any other mode the other-issuer overlay.
        switch (mode) {
            case 0:
                CFAPinActivity.showPinOverlay(activity,text,rootView,label,pin,otp,code,token);
                return;
            default:
                CFAPinActivity.showOtherIssuerPinOverlay(activity,text,rootView,label,pin,otp,code,token);
                return;
        }
    }

}
