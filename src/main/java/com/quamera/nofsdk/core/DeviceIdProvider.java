/*
 * Produces a device ID once and keeps it in preferences under "PREF_DEVICE_DATA"/"DEVICE_ID", so
 * later calls return the stored value. On first use it joins IMSI, IMEI, Android ID, a timestamp
 * and a random UUID into one string. It hashes that string with the first available of SHA-256,
 * SHA-1 or MD5 and stores the hex digest. Instances come from a lazily created singleton that
 * keeps the first context it was given.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class DeviceIdProvider {
    public static DeviceIdProvider instance;
    public String tag = DeviceIdProvider.class.getName();
    public Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept; later calls ignore their argument.
     */
    public static DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    // Returns the stored device ID, or generates one by hashing device identifiers and stores it.
    public final String getDeviceId() {
        String tag = this.tag;
        String oldDigest = PreferenceReader.read(this.context, "PREF_DEVICE_DATA", "DEVICE_ID");
        if (oldDigest != null) {
            LogUtils.logMessage("Found existing device ID : ", oldDigest, tag);
        } else {
            SdkLogger.logDebug(tag, "No Existing Device ID, going to generate");
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService("phone");
            String imsi = "";
            String imei;
            // If getSubscriberId throws, both IMSI and IMEI end up empty; if only getDeviceId
            // throws, the IMSI read is kept and IMEI is empty.
            try {
                imsi = tm.getSubscriberId();
                imei = tm.getDeviceId();
            } catch (Exception e) {
                SdkLogger.logDebug(tag, "Exception in getting subscriber id");
                imei = "";
            }
            String android_id = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            String uuid = UUID.randomUUID().toString();
            MessageDigest md = null;
            // Falls back from SHA-256 to SHA-1 to MD5, stopping at the first algorithm the
            // platform provides.
            try {
                md = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e2) {
                SdkLogger.logDebug(tag, e2.getMessage());
            }
            if (md == null) {
                try {
                    md = MessageDigest.getInstance("SHA-1");
                } catch (NoSuchAlgorithmException e3) {
                    SdkLogger.logDebug(tag, e3.getMessage());
                }
            }
            if (md == null) {
                try {
                    md = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e4) {
                    SdkLogger.logDebug(tag, e4.getMessage());
                }
            }
            String deviceData = new StringBuilder("imsi:").append(imsi).append(", imei:").append(imei).append(", androidId:").append(android_id).append(", uuid:").append(timeStamp).append(", timestamp:").append(uuid).toString();
            byte[] digest;
            try {
                digest = deviceData.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e5) {
                digest = deviceData.getBytes();
            }
            // With no digest available, the ID is the 14-digit timestamp text; otherwise it is the
            // hex of the hashed device string.
            String digestStr = md == null ? timeStamp.replaceAll("-", "").toUpperCase(Locale.US) : HexUtil.bytesToHex(md.digest(digest));
            oldDigest = uuid;
            // If the hex conversion yields null, the random UUID is stored as the ID instead.
            if (digestStr != null) {
                oldDigest = digestStr;
            }
            PreferenceReader.write(this.context, "PREF_DEVICE_DATA", "DEVICE_ID", oldDigest);
            LogUtils.logMessage("Generated Device ID : ", oldDigest, tag);
        }
        return oldDigest;
    }
}
