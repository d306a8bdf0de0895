package com.quamera.nofsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SDK's private preference files. Writes commit at once, so a value is on
 * disk before the call returns.
 */
public final class PreferenceReader {

    private PreferenceReader() {
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static String get(Context context, String file, String key) {
        return getString(context, file, key);
    }

    public static String read(Context context, String file, String key) {
        return getString(context, file, key);
    }

    public static void setString(Context context, String file, String key, String value) {
        getEditor(context, file).putString(key, value).commit();
    }

    public static void put(Context context, String file, String key, String value) {
        setString(context, file, key, value);
    }

    public static void write(Context context, String file, String key, String value) {
        setString(context, file, key, value);
    }

    public static void remove(Context context, String file, String key) {
        getEditor(context, file).remove(key).commit();
    }
}
