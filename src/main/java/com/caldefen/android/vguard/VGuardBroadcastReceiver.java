package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the guard's broadcasts (VOS_READY, SCAN_COMPLETE, ...). Subclasses act on them and
 * call super first; this base class only keeps the activity it was made for, which may be null.
 */
public class VGuardBroadcastReceiver extends BroadcastReceiver {

    protected final Activity activity;

    public VGuardBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
