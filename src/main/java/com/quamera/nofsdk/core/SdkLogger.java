/*
 * Static logger that writes to Android's Log with a "NOF_SDK " tag prefix. After each message it
 * calls onLog on every registered listener that can still be reached. While enabled is false,
 * which is its initial value, nothing is written and no listener is called. Listeners get no
 * arguments, so they learn only that something was logged, not what.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SdkLogger {

    static {
        new HashMap<>();
        System.currentTimeMillis();
    }

    /**
     * Global switch read by every log method; it starts false, so logging must be turned on
     * explicitly.
     */
    public static boolean enabled = false;
    /**
     * Listeners are held through weak references, so registering one does not keep it alive;
     * cleared references are skipped but stay in the list.
     */
    public static ArrayList<WeakReference<LogListener>> listeners = new ArrayList();

    public static void logErrorWithCause(String catName, String message, Exception cause) {
        String catName2 = StringUtils.combine("NOF_SDK ", catName);
        if (enabled) {
            Log.e("NOF_SDK " + catName2, message, cause);
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<LogListener> listener = (WeakReference) it.next();
                // Null entries and collected listeners are skipped, so no call goes through a
                // cleared reference.
                if (!(listener == null || listener.get() == null)) {
                    ((LogListener) listener.get()).onLog();
                }
            }
        }
    }

    public static void logDebug(String catName, String message) {
        if (enabled) {
            Log.d("NOF_SDK " + catName, message);
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<LogListener> listener = (WeakReference) it.next();
                if (!(listener == null || listener.get() == null)) {
                    ((LogListener) listener.get()).onLog();
                }
            }
        }
    }

    public static void logException(String catName, Exception e) {
        String catName2 = StringUtils.combine("NOF_SDK ", catName);
        if (enabled) {
            // Both the exception's message and its stack trace go to the error log.
            Log.e(StringUtils.combine("NOF_SDK ", catName2), e.getMessage(), e);
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<LogListener> listener = (WeakReference) it.next();
                if (!(listener == null || listener.get() == null)) {
                    LogListener logListener = (LogListener) listener.get();
                    e.getMessage();
                    logListener.onLog();
                }
            }
        }
    }

    public static void logError(String catName, String message) {
        String catName2 = StringUtils.combine("NOF_SDK ", catName);
        if (enabled) {
            Log.e(catName2, message);
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<LogListener> listener = (WeakReference) it.next();
                if (!(listener == null || listener.get() == null)) {
                    ((LogListener) listener.get()).onLog();
                }
            }
        }
    }

    public static void logWarning(String catName, String message) {
        String catName2 = StringUtils.combine("NOF_SDK ", catName);
        if (enabled) {
            // Warnings use Log.w and notify listeners the same way as the other methods.
            Log.w(catName2, message);
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<LogListener> listener = (WeakReference) it.next();
                if (!(listener == null || listener.get() == null)) {
                    ((LogListener) listener.get()).onLog();
                }
            }
        }
    }

    public static abstract interface LogListener {
        public abstract void onLog();
    }
}
