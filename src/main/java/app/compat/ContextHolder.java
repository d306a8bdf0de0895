package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * The recorder's process-wide context, current activity and session clock.
 */
public final class ContextHolder {
    public static Context context;
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static long sessionStartMs = SystemClock.elapsedRealtime();

    private ContextHolder() {
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (activity != null && context == null) {
            context = activity.getApplicationContext();
        }
    }

    /**
     * Restarts the session clock.
     */
    public static void startSession() {
        sessionStartMs = SystemClock.elapsedRealtime();
    }

    /**
     * Seconds since the session started.
     */
    public static float getTimeline() {
        return (SystemClock.elapsedRealtime() - sessionStartMs) / 1000f;
    }
}
