package com.quamera.nofsdk.core;

import android.os.Build;

/**
 * The device description sent with registration requests.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /**
     * For example "Google Pixel 7|Android 14".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
    }
}
