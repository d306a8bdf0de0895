/*
 * Holds process-wide settings as public static fields that any code can read or change. The static
 * initializer enables analytics, crash reporting, logging, tracking and opt-in, fills three small
 * default int arrays and an empty TreeSet, and fixes the two final fields. Fields it does not
 * touch keep their Java defaults, so isInitialized, isPaused, isDebugMode, batchSize and apiUrl
 * start as false, 0 and null.
 */
package app.compat;

import android.util.Log;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Config {
    public static String apiUrl;
    public static String eventQueue;

    public static JSONObject fallbackConfig;

    public static JSONArray pendingEvents;
    public static JSONArray sentEvents;

    public static JSONObject remoteConfig;

    public static TreeSet sortedSizes;
    public static final int MAX_RETRIES;
    public static int batchSize;
    public static boolean isAnalyticsEnabled;
    public static boolean isCrashReportingEnabled;
    public static boolean isDebugMode;
    public static boolean isInitialized;
    public static boolean isLegacyMode;
    public static boolean isLoggingEnabled;
    public static boolean isOptedIn;
    public static boolean isPaused;
    public static final boolean isSecureMode;
    public static boolean isTrackingEnabled;
    public static boolean isUploading;
    public static boolean isRecording;
    public static boolean isSessionActive;
    public static boolean isScreenshotBlocked;
    public static boolean isOfflineMode;
    public static int logLevel;
    public static boolean isWarningShown;
    public static String userAgent;
    public static String sessionId;
    public static String deviceId;
    public static String appKey;
    public static String emptyJson;
    public static int[] eventLimits;
    public static int[] gestureThresholds;
    public static int[] timeoutRange;
    public static int flushIntervalSeconds;
    public static int defaultQuality;
    public static int lastIndex;

    static {
        Config.isAnalyticsEnabled = true;
        Config.isCrashReportingEnabled = true;
        Config.isLoggingEnabled = true;
        Config.isTrackingEnabled = true;
        // These start as empty strings rather than null, so string methods called on them do not
        // throw before real values arrive.
        Config.userAgent = "";
        Config.sessionId = "";
        Config.emptyJson = "{}";
        Config.defaultQuality = 144;
        Config.lastIndex = -1;
        Config.gestureThresholds = new int[]{3, 500, 15};
        Config.timeoutRange = new int[]{100, 2000};
        Config.eventLimits = new int[]{100, 20, 1024};

        Config.sortedSizes = new TreeSet();
        // The final fields MAX_RETRIES and isSecureMode can be assigned only here, and stay 10 and
        // true.
        MAX_RETRIES = 10;
        Config.isOptedIn = true;
        isSecureMode = true;
        Config.isLegacyMode = false;
        Config.fallbackConfig = null;
        // logLevel starts at Log.INFO, whose value is 4.
        Config.logLevel = Log.INFO;
        Config.isWarningShown = false;

    }
}
