/*
 * Keeps the HCE settings in the app's default SharedPreferences, reached through a static Context
 * that init must set before any other call. Most typed getters treat a stored 0 as unset and
 * return either a built-in default or the caller's fallback. The store overloads write int, long,
 * boolean or String values with apply. Registration state is one int key, which the three status
 * checks compare with 0, 1 and 2. The time of the last CDCVM verification lives only in a static
 * field, so it is not persisted.
 */
package com.zalnovex.netspay.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quamera.nofsdk.core.CardStatus;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.Date;

public class HCEConfiguration {
    /**
     * Seconds a CDCVM verification stays valid when no non-zero value is stored; isCDCVMVerified
     * multiplies it by 1000.
     */
    public static final int DEFAULT_CDCVM_VALID_INTERVAL = 30;
    /**
     * Seconds used when no unlock effective interval is stored; MAPService uses this value to time
     * out its unlock receiver.
     */
    public static final int DEFAULT_CDCVM_UNLOCK_EFFECTIVE_INTERVAL = 60;
    public static final String LOGTAG = HCEConfiguration.class.getName();

    private static final String TAG_FAILED_PIN_TRY = "failedPinTry";

    private static final String TAG_CDCVM_REQUIRED = "cdcvm_required";
    private static final String TAG_RETRY_DURATION = "retryDuration";
    private static final String TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS = "maxTransBeforeInvalidateKeys";
    private static final String TAG_CDCVM_RETRY_LIMIT = "cdcvmRetryLimit";
    private static final String TAG_HOUSEKEEPING_INTERVAL = "housekeepingInterval";
    private static final String TAG_CUMMULATIVE_AMT_BEFORE_INVALID_KEYS = "cummulativeAmtBeforeInvalidateKeys";
    private static final String TAG_MIN_TOKENS = "minTokens";
    private static final String TAG_DB_RE_ENCRYPT_INTERVAL = "DBReencryptInterval";
    private static final String TAG_PIN_TRY_LIMIT = "pinTryLimit";
    private static final String TAG_RETRY_INTERVAL = "retryInterval";
    private static final String TAG_LAST_APPLICATION_LOGIN_HOUSEKEEPING = "lastApplicationLoginHouseKeeping";
    private static final String TAG_APPLICATION_LOGIN_HOUSEKEEPING_INTERVAL = "applicationLoginHouseKeepingInterval";
    /**
     * Holds a String, unlike the int keys around it, and is written by the three usage-mode
     * setters.
     */
    private static final String TAG_USAGE_MODE = "usage_mode_list_preference";
    private static final String TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS = "maxTTLBeforeInvalidateKeys";
    /**
     * Holds an int. setRegistrationStatus writes an ordinal here, and isUnregistered, isRegistered
     * and isActivated compare it with 0, 1 and 2.
     */
    private static final String TAG_REGISTRATION_STATUS = "reg_state";

    /**
     * In memory only, and null until setCDCVMVerified is called; while it is null, isCDCVMVerified
     * returns false.
     */
    private static Date lastCDCVMVerification;
    /**
     * Set by init. Every preference read and write passes it to PreferenceManager, so it must be
     * set first.
     */
    private static Context context;

    /**
     * Reads the stored flag and returns true when the key has never been written.
     */
    public static boolean cdcvmRequired() {
        return getBoolean(TAG_CDCVM_REQUIRED, true);
    }

    /**
     * Returns true without reading preferences; cdcvmRequired is the variant backed by the stored
     * flag.
     */
    public static boolean isCDCVMRequired() {
        return true;
    }

    public static long getApplicationLoginHouseKeepingInterval() {
        long value = getLong(TAG_APPLICATION_LOGIN_HOUSEKEEPING_INTERVAL);
        // A missing key reads as 0, so 1800000 is used. A stored 0 cannot be told apart from an
        // absent key.
        if (value == 0) value = 1800000L;

        return value;
    }

    /*
     * Retrieve a boolean from shared preferences.
     */
    public static boolean getBoolean(final String key, final boolean defValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HCEConfiguration.context);

        return prefs.getBoolean(key, defValue);
    }

    public static int getCDCVMRetryLimit() {
        int value = getInt(TAG_CDCVM_RETRY_LIMIT);
        // A missing or zero limit falls back to 3 retries.
        if (value == 0) value = 3;
        return value;
    }

    public static int getCdcvmScreenTimeout(int screenLockTimeout) {
        // Falls back to the caller's screen lock timeout when nothing non-zero is stored. The key
        // is read once for the test and again for the value.
        if (getInt("cdcvmScreenTimeout") == 0) return screenLockTimeout;
        return getInt("cdcvmScreenTimeout");
    }

    public static int getCdcvmUnlockEffectiveInterval() {
        if (getInt("cdcvmUnlockEffectiveInterval") == 0) {
            return DEFAULT_CDCVM_UNLOCK_EFFECTIVE_INTERVAL;
        } else {
            return getInt("cdcvmUnlockEffectiveInterval");
        }
    }

    public static int getCdcvmValidInterval() {
        if (getInt("cdcvmValidInterval") == 0) {
            return DEFAULT_CDCVM_VALID_INTERVAL;
        } else {
            return getInt("cdcvmValidInterval");
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The caller supplies the fallback; for example, with nothing stored, passing 500 returns 500.
     */
    public static int getCummulativeAmtBeforeInvalidateKeys(int defaultCummulativeAmt) {
        if (getInt(TAG_CUMMULATIVE_AMT_BEFORE_INVALID_KEYS) == 0) {
            return defaultCummulativeAmt;
        }
        return getInt(TAG_CUMMULATIVE_AMT_BEFORE_INVALID_KEYS);
    }

    public static int getDBReencryptInterval() {
        if (getInt(TAG_DB_RE_ENCRYPT_INTERVAL) == 0) {
            // 3600 is returned when the stored interval is 0 or missing.
            return 3600;
        } else {
            return getInt(TAG_DB_RE_ENCRYPT_INTERVAL);
        }
    }

    public static int getFailedPinTries() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 0 when the counter has never been stored.
        return prefs.getInt(TAG_FAILED_PIN_TRY, 0);
    }

    /**
     * The argument is returned unless a non-zero interval has been stored through
     * putHousekeepingInterval.
     */
    public static int getHousekeepingInterval(int housekeepInterval) {
        if (getInt(TAG_HOUSEKEEPING_INTERVAL) == 0) {
            return housekeepInterval;
        }
        return getInt(TAG_HOUSEKEEPING_INTERVAL);
    }

    /*
     * Retrieve an integer from shared preferences.
     */
    public static int getInt(final String key) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HCEConfiguration.context);

        // Absent keys read as 0, which is the unset marker that most getters in this class test
        // for.
        return prefs.getInt(key, 0);
    }

    public static long getLastApplicationLoginHouseKeeping() {
        return getLong(TAG_LAST_APPLICATION_LOGIN_HOUSEKEEPING);
    }

    /*
     * Get a long from preferences
     */
    public static long getLong(final String key) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HCEConfiguration.context);

        return prefs.getLong(key, 0L);
    }

    public static int getMaxTTLBeforeInvalidateKeys(int defaultMaxTTL) {
        if (getInt(TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS) == 0) {
            return defaultMaxTTL;
        } else {
            return getInt(TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS);
        }
    }

    /**
     * With no stored value, getMaxTransBeforeInvalidateKeys(10) returns 10; after
     * putMaxTransBeforeInvalidateKeys(5), it returns 5.
     */
    public static int getMaxTransBeforeInvalidateKeys(int maxTransactionCount) {
        if (getInt(TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS) == 0) {
            return maxTransactionCount;
        } else {
            return getInt(TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS);
        }
    }

    public static int getMinTokens(int defaultMinTokens) {
        if (getInt(TAG_MIN_TOKENS) == 0) {
            return defaultMinTokens;
        }
        return getInt(TAG_MIN_TOKENS);
    }

    public static final int getPinTryLimit() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Unlike the zero-checking getters, this getter and the two retry getters below use the
        // preference default. An explicitly stored 0 is therefore returned as 0.
        return prefs.getInt(TAG_PIN_TRY_LIMIT, 3);
    }

    public static int getRetryDuration() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 5 * 60 = 300 when the key is absent.
        return prefs.getInt(TAG_RETRY_DURATION, 5 * 60);
    }

    public static int getRetryInterval() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getInt(TAG_RETRY_INTERVAL, 60);
    }

    public static void incrementFailedPinTries() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the current count (0 if absent), adds one and writes it back through store; for
        // example, 2 becomes 3.
        int failedPinTries = prefs.getInt(TAG_FAILED_PIN_TRY, 0);
        failedPinTries++;
        store(TAG_FAILED_PIN_TRY, failedPinTries);
    }

    public static void init(Context context) {
        // Must run before any getter or store call, because each of them hands this Context to
        // PreferenceManager.
        HCEConfiguration.context = context;

    }

    public static boolean isActivated() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int registrationStatus = prefs.getInt(TAG_REGISTRATION_STATUS, 0);

        return (registrationStatus == 2);
    }

    public static boolean isCDCVMVerified() {
        SdkLogger.logDebug(LOGTAG, "is CDCVM verified");
        if (lastCDCVMVerification == null) {
            SdkLogger.logDebug(LOGTAG, "last cdcvm verified date is null");
            return false;
        }
        Date date = new Date();
        // Elapsed milliseconds since the last verification. With the default 30 s window, a
        // verification 25000 ms ago passes and one 31000 ms ago fails.
        long ms = date.getTime() - lastCDCVMVerification.getTime();
        // The boundary is inclusive: an elapsed time of exactly 30000 ms with the default window
        // still counts as verified.
        if (ms <= getCdcvmValidInterval() * 1000) {
            return true;
        }
        return false;
    }

    public static boolean isRegistered() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int registrationStatus = prefs.getInt(TAG_REGISTRATION_STATUS, 0);

        return (registrationStatus == 1);
    }

    public static boolean isUnregistered() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key reads as 0, so a fresh install counts as unregistered.
        int registrationStatus = prefs.getInt(TAG_REGISTRATION_STATUS, 0);

        return (registrationStatus == 0);
    }

    public static void putCdcvmScreenTimeout(int input) {
        // Storing 0 here makes getCdcvmScreenTimeout fall back to the caller's timeout again.
        store("cdcvmScreenTimeout", input);
    }

    public static void putCdcvmUnlockEffectiveInterval(int input) {
        store("cdcvmUnlockEffectiveInterval", input);
    }

    public static void putCdcvmValidInterval(int input) {
        store("cdcvmValidInterval", input);
    }

    public static void putCummulativeAmtBeforeInvalidateKeys(int cummulativeAmount) {
        store(TAG_CUMMULATIVE_AMT_BEFORE_INVALID_KEYS, cummulativeAmount);
    }

    public static void putDBReencryptInterval(int dbReencryptInterval) {
        store(TAG_DB_RE_ENCRYPT_INTERVAL, dbReencryptInterval);
    }

    public static void putHousekeepingInterval(int housekeepingInterval) {
        store(TAG_HOUSEKEEPING_INTERVAL, housekeepingInterval);
    }

    @Deprecated
    public static void putMaxTTLBeforeInvalidateKeys(int maxTTLBeforeInvalidateKeys) {
        store(TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS, maxTTLBeforeInvalidateKeys);
    }

    public static void putMaxTransBeforeInvalidateKeys(int maxTransBeforeInvalidateKeys) {
        store(TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS, maxTransBeforeInvalidateKeys);
    }

    public static void putMinTokens(int minTokens) {
        store(TAG_MIN_TOKENS, minTokens);
    }

    public static final void putPinTryLimit(int pinTry) {
        store(TAG_PIN_TRY_LIMIT, pinTry);
    }

    public static void putRetryDuration(int duration) {
        store(TAG_RETRY_DURATION, duration);
    }

    public static void putRetryInterval(int interval) {
        store(TAG_RETRY_INTERVAL, interval);
    }

    public static void resetFailedPinTries() {
        store(TAG_FAILED_PIN_TRY, 0);
    }

    public static void setApplicationLoginHouseKeepingInterval(long housekeepingInterval) {
        store(TAG_APPLICATION_LOGIN_HOUSEKEEPING_INTERVAL, housekeepingInterval);
    }

    public static void setCDCVMVerified(Date date) {
        // Passing null clears the stored time, so isCDCVMVerified returns false until a new date
        // is set.
        lastCDCVMVerification = date;
    }

    public static void setLastApplicationLoginHouseKeeping(long lastApplicationLoginHouseKeeping) {
        store(TAG_LAST_APPLICATION_LOGIN_HOUSEKEEPING, lastApplicationLoginHouseKeeping);
    }

    public static void setRegistrationStatus(CardStatus status) {
        // Stores the enum's ordinal, so the status checks depend on the declaration order of
        // CardStatus.
        store(TAG_REGISTRATION_STATUS, status.ordinal());
    }

    /*
     * Store an integer into shared preferences.
     */
    public static void store(final String key, final int value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read sees the new value.
        editor.apply();
    }

    public void setAlwaysOn() {
        // An instance method, unlike the rest of the static API; it stores the mode as a String
        // under the list preference key.
        store(TAG_USAGE_MODE, "1");
    }

    public void setAlwaysOnWithOnDeviceCVM() {
        store(TAG_USAGE_MODE, "2");
    }

    public void setManualMode() {
        store(TAG_USAGE_MODE, "0");
    }

    /**
     * Store a long into shared preferences
     */
    public static void store(final String pKey, final long pValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(pKey, pValue);
        // Same apply semantics as the int overload; getLong reads this back with 0 as its default.
        editor.apply();
    }

    /*
     * Store a boolean into shared preferences.
     */
    public static void store(final String pKey, final boolean value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(pKey, value);
        editor.apply();
    }

    public static void store(final String key, final String value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
