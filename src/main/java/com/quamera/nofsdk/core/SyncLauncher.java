/*
 * Runs background threads that wait for SyncBase.STAT to become non-zero, polling every 100 ms for
 * up to 120 seconds. If STAT is still 0 at the deadline, a "Time Out" message is passed to
 * NofService.setErrorDetected. The callback's onComplete then runs on that worker thread in either
 * case. startAsync resets STAT and posts VGuard initialization to the main thread. startAsyncBase
 * resets STAT and resumes VGuard only when no scan has been flagged.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamera.nofsdk.request.NofService;
import com.quamera.nofsdk.request.SyncBase;
import com.quamera.nofsdk.request.VGuardService;

import java.util.ArrayList;

public final class SyncLauncher {
    public final void startAsync(Context context, RegistrationCheckCallback callback) {
        int level = LogConfig.level;
        // STAT is reset before the thread starts, so a non-zero value left from a previous run
        // cannot end the wait at once.
        SyncBase.STAT = 0;
        long now = System.currentTimeMillis();
        new Thread(() -> waitForSync(context, now, callback)).start();
    }

    // Polls SyncBase.STAT every 100 ms for up to two minutes, then reports a time out if still unset.
    public static void waitForSync(Context context, long now, RegistrationCheckCallback callback) {
        // Initialization runs on the main looper while this worker thread does the polling.
        new Handler(Looper.getMainLooper()).post(() -> initVGuard(context));
        int level = LogConfig.level;
        // The deadline counts from the time captured when the start method was called, not from
        // when this thread began.
        while (SyncBase.STAT == 0 && System.currentTimeMillis() - now < 120000L) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int loopLevel = LogConfig.level;
        }
        if (SyncBase.STAT == 0) {
            ArrayList<String> message = new ArrayList<>();
            message.add("Time Out");
            NofService.setErrorDetected(message);
        }
        int doneLevel = LogConfig.level;
        // Called both after success and after a time out, so callers must check the error state to
        // tell the two apart.
        callback.onComplete();
    }

    public static void initVGuard(Context context) {
        SyncBase.isVGuardScanRun = true;
        VGuardService.initialize(context);
    }

    public final void startAsyncBase(SyncBase callback, RegistrationCheckCallback registrationCheckCallback) {
        int level = LogConfig.level;
        long now = System.currentTimeMillis();
        new Thread(() -> waitForBase(callback, now, registrationCheckCallback)).start();
    }

    public static void waitForBase(SyncBase context, long now, RegistrationCheckCallback callback) {
        // When a scan was already flagged, STAT is not reset, so any non-zero value already set
        // ends the wait immediately.
        if (!SyncBase.isVGuardScanRun) {
            SyncBase.STAT = 0;
            VGuardService.onActivityResumed(context);
        }
        while (SyncBase.STAT == 0 && System.currentTimeMillis() - now < 120000L) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
            int loopLevel = LogConfig.level;
        }
        if (SyncBase.STAT == 0) {
            ArrayList<String> message = new ArrayList<>();
            message.add("Time Out");
            NofService.setErrorDetected(message);
        }
        int doneLevel = LogConfig.level;
        callback.onComplete();
    }
}
