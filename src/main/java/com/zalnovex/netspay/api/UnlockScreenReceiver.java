package com.zalnovex.netspay.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings the payment screen back once the user unlocks the device (the device lock being the
 * cardholder verification).
 */
public class UnlockScreenReceiver extends BroadcastReceiver {

    private Class<?> activityClass;

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && activityClass != null) {
            Intent open = new Intent(context, activityClass);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }
}
