package com.caldefen.android;

import android.content.Context;
import android.os.Build;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import org.json.JSONObject;

public final class AppState {
    public static JSONObject configJson;
    public static String buildType;
    public static String appVersion;
    public static String deviceToken;
    public static String deviceModel;
    public static String hostName;
    public static String lastError;
    public static String buildTags;
    public static String cloudEndpoint;
    public static String userAgent;
    public static String deviceId;
    public static String serial;
    public static WeakReference cacheReference;
    private static WeakReference contextReference;
    public static int errorCode;
    public static DatabaseHandler databaseHandler;
    public static String pendingData;
    public static boolean enabled;
    public static Hashtable entries;
    public static String workingDir;
    public static int retryCount;
    public static byte[] sessionKey;
    public static byte[] sessionIv;
    public static int flags;
    public static String regionCode;
    public static String locale;
    public static String packageName;
    public static String signature;
    public static String signature_sha1;
    public static String statusMessage;
    public static String sessionToken;
    public static String serverUrl;
    public static String installationId;
    public static String channelId;
    public static JSONObject policyJson;
    private static final byte[] key = {124, 115, -53, -128, -45, 0, 3, -3, 82, -69, -9, 11, -12, -6, 7, -6, 15, -13,
            13, 1, 56, 12, -84, 12, -1, -10, 83, -65, -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 78, -87, 14, -3, 0, 76, -78,
            -1, -8, 87, -81, -4, 12, -11, 70, -1, -6, -23, -19, 4, 6, -36, 12, -11, 4, 1, 0, -2};
    public static String osVersion = Build.VERSION.RELEASE;
    public static String modeName = decodeString(AppState.key[6], 46, 51);
    public static String profileName = decodeString(AppState.key[33], 48, 58);
    public static String channelName;
    public static String sessionLabel;
    public static String appLabel;
    private static String readyState;
    public static String defaultEnvironment;
    public static String environment;
    public static String statusText;
    public static boolean debugEnabled;
    public static boolean loggingEnabled;
    public static boolean initialized;
    public static boolean autoUpdate;
    public static boolean notificationsEnabled;
    public static int timeoutMillis;

    static {
        byte first = key[5];
        channelName = decodeString(first, 0x2e | first, key[20] - 1);
        sessionLabel = "";
        appLabel = "";
        readyState = decodeString(32, 49, key[5]);
        defaultEnvironment = decodeString(27, 48, 54);
        environment = decodeString(27, 48, 54);
        statusText = "";
        debugEnabled = false;
        loggingEnabled = false;
        initialized = false;
        autoUpdate = true;
        notificationsEnabled = true;
        timeoutMillis = 5000;
    }

    private static String decodeString(int base, int length, int offset) {
        byte[] table = key;
        int tblIdx = offset + 4;
        int value = 81 - base;
        byte[] s = new byte[50 - length];
        int limit = 49 - length;
        int i = 0;
        while (true) {
            s[i] = (byte) value;
            if (i == limit) {
                return new String(s, 0).intern();
            }
            i++;
            value -= table[tblIdx];
            tblIdx++;
        }
    }

    // true while the state still holds its initial value
    public static boolean isReady() {
        String state = readyState;
        return state != null && state.equalsIgnoreCase(decodeString(32, 49, key[5]));
    }

    public static void reset() {
        pendingData = null;
        contextReference = null;
        modeName = null;
        profileName = null;
        channelName = null;
        sessionLabel = null;
        Hashtable table = entries;
        if (table != null) {
            table.clear();
        }
        entries = null;
        workingDir = null;
        sessionKey = null;
        sessionIv = null;
        signature = null;
        signature_sha1 = null;
        sessionToken = null;
        installationId = null;
        channelId = null;
        policyJson = null;
        buildType = null;
        deviceToken = null;
        deviceModel = null;
        hostName = null;
        buildTags = null;
        userAgent = null;
        deviceId = null;
        serial = null;
        readyState = decodeString(33, 49, key[5]);
        environment = null;
        statusText = "";
        initialized = false;
        Reference reference = cacheReference;
        if (reference != null) {
            reference.clear();
            cacheReference = null;
        }
    }

    public static void setContext(Context context) {
        contextReference = new WeakReference<>(context);
    }

    public static Context getContext() {
        Reference reference = contextReference;
        if (reference == null) {
            return null;
        }
        return (Context) reference.get();
    }

    public static void setReadyState(String state) {
        readyState = state;
    }
}
