/*
 * Runs periodic SDK housekeeping from an alarm. setupAlarm registers a repeating wake-up broadcast
 * aimed at the concrete subclass. Each delivery to onReceive calls the subclass's initialize
 * first, then asks the NetspayService singleton's HCE API service to housekeep. The interval
 * passed to setupAlarm is kept for getCurrentInterval.
 */
package com.zalnovex.netspay.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.SdkLogger;

import java.io.Serializable;
import java.util.Calendar;

public abstract class AlarmReceiver extends BroadcastReceiver implements Serializable {

    // Logging TAG constant used when logging messages.
    public static final String LOGTAG = AlarmReceiver.class.getName();
    public int interval;

    public int getCurrentInterval() {
        return interval;
    }

    public AlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // initialize runs before the singleton lookup, so anything it sets up is visible to the
        // null check below.
        initialize(context);
        try {
            if (NetspayService.getInstance() != null) {
                SdkLogger.logDebug(LOGTAG, "calling housekeeping");
                NetspayService.getInstance().getHceApiService().housekeep(new HousekeepingCallback());
            } else {
                SdkLogger.logError(LOGTAG, "NetspayService is null!");
            }
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logException(LOGTAG, e);
        } catch (Exception e) {
            SdkLogger.logException(LOGTAG, e);
        }
    }

    public void setupAlarm(Context context, int interval) {
        SdkLogger.logDebug(LOGTAG, "Setting up alarm...");
        this.interval = interval;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 5);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_CANCEL_CURRENT;
        // Because the intent targets getClass(), the alarm reaches whichever concrete subclass
        // called setupAlarm.
        Intent i = new Intent(context, getClass());
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // With fixed request code 123 and FLAG_CANCEL_CURRENT, a second call cancels the earlier
        // PendingIntent and replaces it. Android 12 and later require a mutability flag, hence
        // FLAG_IMMUTABLE there.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 123, i, flags);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires 5 seconds from now, and the interval is in seconds, so 900 becomes
        // a 900000 ms repeat.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval * 1000L, pendingIntent);
    }

    public abstract void initialize(Context c);

}
