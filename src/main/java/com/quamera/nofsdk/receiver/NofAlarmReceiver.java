/*
 * Schedules a repeating wake-up broadcast back to this receiver and keeps the last interval it was
 * given. setupAlarm stores the interval in seconds, builds a broadcast PendingIntent aimed at this
 * class and hands it to AlarmManager. getCurrentInterval returns the stored value, and initialize
 * only logs.
 */
package com.quamera.nofsdk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalnovex.netspay.api.AlarmReceiver;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.Calendar;

public class NofAlarmReceiver extends AlarmReceiver {

    public int interval;
    public static final String LOGTAG = NofAlarmReceiver.class.getName();

    @Override
    public int getCurrentInterval() {
        return this.interval;
    }

    @Override
    public void initialize(Context context) {
        SdkLogger.logDebug(LOGTAG, "initialize context for NOF Alarm Receiver >> App onCreate should have been called with NOFService init by default");
    }

    @Override
    public void setupAlarm(Context context, int seconds) {
        SdkLogger.logDebug(LOGTAG, "Setting up alarm...");
        // Stored before scheduling, so getCurrentInterval reports the requested value even when no
        // AlarmManager is returned below.
        this.interval = seconds;
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 5);
        final Intent intent = new Intent(context, NofAlarmReceiver.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 123 with FLAG_CANCEL_CURRENT replaces any earlier intent for this alarm, so
        // a second setupAlarm reschedules rather than adding another alarm; API 31 and later
        // require an explicit mutability flag.
        final PendingIntent pintent = PendingIntent.getBroadcast(
                context,
                123,
                intent,
                (Build.VERSION.SDK_INT >= 31) ?
                PendingIntent.FLAG_CANCEL_CURRENT |
                PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_CANCEL_CURRENT
        );
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // The first broadcast comes about 5 seconds from now, then every seconds*1000 ms; for
            // seconds = 60 that is now+5 s, then every 60000 ms.
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(),
                    seconds * 1000,
                    pintent
            );
        }
    }

}
