/*
 * Decides whether an installed package is acceptable by where it came from. isAllowed accepts
 * system apps outright; otherwise it looks up the package's installer and checks that name against
 * two lists. loadConfig fills those lists from a JsonConfig, in some cases falling back to
 * defaults built from the byte table in the constructor, and it must run before the list checks,
 * which read the lists directly. One shared instance comes from getInstance, and the lookup
 * methods re-fetch its PackageManager from AppState's context whenever clear() has left it null.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InstalledAppChecker {
    private static String TAG = "bl";
    private static int seed = 118;
    private static final byte[] DATA = new byte[]{100, 55, -6, 61, -11, 3, 64, -68, 19, -11, -5, -1, 8, 8, 58, -50, -12, 11, -13, 4,
            7, 6, 55, -68, 17, -8, -2, -5, 18, -11, 3, 64, -71, 14, -12, 8, 66, -50, -14, 1, -2, 0, 6, -2, 14, -11, 3,
            64, -64, 2, 10, -10, 5, -8, 3, 70, -51, 2, -1, -7, -9, 6, -1, 14, -13, 0, 6, -2, 14, -11, 3, 64, -57, 4,
            -19, 6, 20, -14, 67, -62, 13, -16, 8, 7, -14, -11, 3, 64, -73, 16, 9, -13, 3, 5, 60, -62, 5, -6, 8, 7, -7,
            -7, -10, 1, -2, -7, 36, -29, -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, -13, 26, -26, 1, 4, -6, 40, -28, -9,
            0, 59, 27, -11, 3, 64, -57, -12, 21, -21, 19, -3, 60, -28, -35, 14, 2, -1, -7, -9, 6, -11, 3, 64, -68, 15,
            3, 54, -50, -12, 11, -13, 4, 7, 6, 55, -54, 5, -17, -5, 45, -33, -6, 18, -12, -11, 3, 64, -50, -12, 11, -13,
            4, 7, 6, 55, -71, 18, -8, 11, -4, -4, 8, -11, 3, 64, -52, -11, 4, -2, -2, 4, -3, 70, -51, 2, -1, -7, -9, 6,
            -1, 14, -13, 0, 6, -2, 14, 3, -2, 3, 0, 37, -27, 12, -23, 7, 0, 6, -2, 14, 37, -44, 11, -13, 4, 7, 6, -11,
            3, 64, -57, 4, -19, 6, 20, -14, 67, -68, 0, 6, -2, 14, -11, 3, 64, -57, 4, -19, 6, 20, -14, 67, -62, 13,
            -10, 1, -33, 4, 10, -2, -2, 8, 70, -71, 8, -17, 84, -82, -1, 6, 1, 2, -2, -1, 16, 2, 69, -86, 15, -10, 13,
            73, -66, -11, 2, 9, -2, 3, -13, 4, 14, 2, 69, -51, -29, -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, 70, -64,
            -12, 11, 69, -51, -29, -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, 70, -11, 3, 64, -57, -12, 21, -21, 19, -3,
            60, -50, -14, 1, 4, 13, -16, 8, 7, -14, 32, -17, -11, 3, 64, -64, 0, 1, 2, 66, -62, 13, -16, 8, 7, -14, 27,
            -32, 6, -2, 14, 26, -28, -9, 0, 59, 27, -11, 3, 64, -71, 14, -12, 8, 66, -54, 5, -17, -5, 7, 12, 8, -16, 14,
            -11, 3, 64, -50, -11, 13, -24, 12, 2, 65, -71, 18, -8, 10, -20, 18, 9, -11, 3, 64, -68, 15, 3, 54, -50, -12,
            11, -13, 4, 7, 6, 55, -50, -14, 1, 67, -68, 19, -11, -5, -1, 8, 8, 7, -14, 1, -2, -36, 9, -8, -28, 9, 69,
            -47, -33, 4, 10, -2, -2, 8, 70, -67, -4, 6, 69, -77, 0, -4, 85, -82, -1, 6, 1, 2, -2, -1, 16, 2, 69, -66,
            -11, 2, 9, -2, 3, -13, 4, 14, 2, 69, -51, -29, -2, 3, 0, 16, 2, 18, -32, 6, -2, 14, 58, 13, -69, 6, -10, 1,
            11, 2, -1, -7, 76, -83, 6, 80, -71, 8, -16, 15, 56, -53, -11, 12, 0, 70, -75, 4, -9, 0, 85, -64, -12, 11,
            69, -51, -29, -2, 3, 0, 16, 2, 21, -27, 12, -23, 39, -32, 6, -2, 14, 70, 3, -2, 3, 0, 16, 2, 35, -30, -1,
            -7, -9, 6, 31, -18, -13, 0, 6, -2, 14, 18, -26, 1, 4, -6, 3, -2, 3, 0, 16, 2, 18, -32, 6, -2, 14, -13, 3,
            -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, -13};
    private static InstalledAppChecker instance;
    private PackageManager packageManager;
    /**
     * Configured lists assigned by loadConfig; null until then and again after clear().
     */
    private List signedPackages;
    private List trustedInstallers;
    /**
     * Fixed-size lists from Arrays.asList, built once in the constructor. The loaders can return
     * these same objects as the configured lists, so callers must not add or remove entries.
     */
    private List defaultSignedPackages;
    private List defaultTrustedInstallers;

    // Rebuilds a string from the byte table; each byte is the negated step to the next character.
    private static String decode(int i, int i2, int i3) {
        // Bytes are read from index 584 - i2 onward; the result has 103 - i characters and its
        // first character is i3 + 49.
        i2 = 584 - i2;
        byte[] bArr = DATA;
        int i5 = i3 + 49;
        byte[] bArr2 = new byte[(103 - i)];
        int i4 = 102 - i;
        int pos = 0;
        while (true) {
            bArr2[pos] = (byte) i5;
            if (pos == i4) {
                // new String(bytes, 0) turns each byte into a char with a zero high byte, so
                // negative bytes become chars 128 to 255.
                return new String(bArr2, 0).intern();
            }
            pos++;
            int step = -bArr[i2];
            i2++;
            i5 = i5 + step + 1;
        }
    }

    /**
     * Each element must be a String for the cast. A JSONException stops the copy and returns the
     * elements already read.
     */
    private static ArrayList toList(JSONArray jSONArray) {
        ArrayList arrayList = new ArrayList();
        try {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                arrayList.add((String) jSONArray.get(i));
            }
        } catch (JSONException e) {
        }
        return arrayList;
    }

    /**
     * Returns the defaults when one key is absent and a second key's value matches a fixed string,
     * ignoring case. When the first key is present and its own value matches that string, it
     * returns a named array inside a nested object. In every other case it returns an empty list.
     */
    private List loadTrustedInstallers(JsonConfig jsonConfig) {
        List arrayList = new ArrayList();
        try {
            if (!jsonConfig.has(decode(DATA[274], 482, seed & 0xb8))
                    && jsonConfig.getString(decode(-DATA[275], 369, DATA[78])).equalsIgnoreCase(decode(seed & 0x1ef, 349, DATA[41]))) {
                arrayList = this.defaultTrustedInstallers;
            } else if (jsonConfig.has(decode(DATA[274], 482, seed & 0xb8))
                    && jsonConfig.getString(decode(DATA[274], 482, seed & 0xb8)).equalsIgnoreCase(decode(seed & 0x1ef, 349, DATA[41]))) {
                arrayList = toList(jsonConfig.getJSONObject(decode(89, DATA[41], DATA[78])).getJSONArray(decode(78, DATA[106], DATA[78])));
            }
        } catch (JSONException e) {
        }
        // On a JSONException the result stays the empty list, because the second branch assigns
        // only after both lookups and toList have succeeded.
        return arrayList;
    }

    /**
     * Applies the same conditions as loadTrustedInstallers, reading a different array from the
     * same nested object and falling back to defaultSignedPackages.
     */
    private List loadSignedPackages(JsonConfig jsonConfig) {
        List arrayList = new ArrayList();
        try {
            if (!jsonConfig.has(decode(DATA[274], 482, seed & 0xb8))
                    && jsonConfig.getString(decode(-DATA[275], 369, DATA[78])).equalsIgnoreCase(decode(seed & 0x1ef, 349, DATA[41]))) {
                arrayList = this.defaultSignedPackages;
            } else if (jsonConfig.has(decode(DATA[274], 482, seed & 0xb8))
                    && jsonConfig.getString(decode(DATA[274], 482, seed & 0xb8)).equalsIgnoreCase(decode(seed & 0x1ef, 349, DATA[41]))) {
                arrayList = toList(jsonConfig.getJSONObject(decode(89, DATA[41], DATA[78])).getJSONArray(decode(90, DATA[221], DATA[78])));
            }
        } catch (JSONException e) {
        }
        return arrayList;
    }

    /**
     * Builds ten default signed entries and six default trusted installers, then takes the
     * PackageManager from the given context.
     */
    private InstalledAppChecker(Context context) {
        String[] trusted = new String[6];
        String[] signed = new String[10];
        signed[0] = decode(DATA[274], 411, -DATA[15]);
        int start = -DATA[509];
        signed[1] = decode(start, start | 0xa8, -DATA[15]);
        signed[2] = decode(DATA[464], 188, -DATA[15]);
        signed[3] = decode(-DATA[285], 555, -DATA[15]);
        signed[4] = decode(87, 349, -DATA[15]);
        signed[5] = decode(88, 334, -DATA[15]);
        String s = decode(-DATA[285], 515, -DATA[15]);
        String s1 = decode(88, 230, -DATA[15]);
        String s2 = decode(DATA[464], 499, -DATA[15]);
        String s3 = decode(DATA[289] - 1, 171, -DATA[15]);
        signed[6] = s;
        signed[7] = s1;
        signed[8] = s2;
        signed[9] = s3;
        this.defaultSignedPackages = Arrays.asList(signed);
        trusted[0] = decode(DATA[464], 205, -DATA[15]);
        trusted[1] = decode(78, 435, -DATA[15]);
        trusted[2] = decode(78, 539, -DATA[15]);
        trusted[3] = decode(-DATA[461], 580, -DATA[15]);
        trusted[4] = decode(78, 393, -DATA[15]);
        trusted[5] = decode(DATA[274], 453, -DATA[15]);
        this.defaultTrustedInstallers = Arrays.asList(trusted);
        this.packageManager = context.getPackageManager();
    }

    /**
     * Synchronized lazy singleton, so only the first caller's context is ever used.
     */
    public static synchronized InstalledAppChecker getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledAppChecker(context);
        }
        return instance;
    }

    /**
     * The flag is passed to both list checks and decides whether empty configured lists fall back
     * to the defaults. For example, a non-system app whose installer is X passes when the flag is
     * true, signedPackages is empty and X is in defaultSignedPackages.
     */
    public final boolean isAllowed(String str, boolean z) {
        boolean z2;
        String installerPackage = getInstallerPackage(str);
        if (isSystemApp(str)) {
            z2 = true;
        } else {
            // The name tested against both lists is the installer's package name, not the app's
            // own.
            z2 = isSignedPackage(installerPackage, z) || isTrustedInstaller(installerPackage, z);
        }
        return z2;
    }

    /**
     * Logs which mode the config selects, then replaces both configured lists. A JSONException
     * while building the log message skips only the log entry, not the list loading.
     */
    public final void loadConfig(JsonConfig jsonConfig) {
        try {
            String message;
            if (jsonConfig.has(decode(DATA[274], 482, seed & 0xb8))) {
                // The message is one prefix plus the first key's value when that key exists;
                // otherwise it is another prefix plus the second key's value.
                message = decode(-DATA[169], 320, DATA[560]) + jsonConfig.getString(decode(DATA[274], 482, seed & 0xb8));
            } else {
                byte b = DATA[41];
                message = decode(b, b | 0x8a, -DATA[555]) + jsonConfig.getString(decode(-DATA[275], 369, DATA[78]));
            }
            AppLog.log(decode(DATA[0] - 1, 141, -DATA[402]), TAG, message, false);
        } catch (JSONException e) {
        }
        this.signedPackages = loadSignedPackages(jsonConfig);
        this.trustedInstallers = loadTrustedInstallers(jsonConfig);
        decode(91, 216, DATA[94]);
        Objects.toString(this.signedPackages);
        decode(91, 464, DATA[94]);
        Objects.toString(this.trustedInstallers);
    }

    public final boolean isSignedPackage(String str, boolean z) {
        // With the flag true, a non-empty configured list is used alone and an empty one defers to
        // the defaults. With the flag false, only the configured list counts. An empty or null
        // name is never accepted, and signedPackages is null until loadConfig runs.
        return z ? !TextUtils.isEmpty(str) && ((!this.signedPackages.isEmpty() && this.signedPackages.contains(str)) || (this.signedPackages.isEmpty() && this.defaultSignedPackages.contains(str))) : !TextUtils.isEmpty(str) && this.signedPackages.contains(str);
    }

    public final boolean isTrustedInstaller(String str, boolean z) {
        // Same rule as isSignedPackage, applied to trustedInstallers and defaultTrustedInstallers.
        return z ? !TextUtils.isEmpty(str) && ((!this.trustedInstallers.isEmpty() && this.trustedInstallers.contains(str)) || (this.trustedInstallers.isEmpty() && this.defaultTrustedInstallers.contains(str))) : !TextUtils.isEmpty(str) && this.trustedInstallers.contains(str);
    }

    public final PackageInfo getPackageInfo(String str, int i) throws PackageManager.NameNotFoundException {
        Context context = AppState.getContext();
        if (this.packageManager == null && context != null) {
            this.packageManager = context.getPackageManager();
        }
        // API 33 and later take the flags from PackageFlags; older releases pass plain int flags.
        if (Build.VERSION.SDK_INT >= 33) {
            return this.packageManager.getPackageInfo(str, PackageFlags.INSTANCE.packageInfoFlags());
        }
        return this.packageManager.getPackageInfo(str, 6);
    }

    public final List getInstalledPackages(int i) {
        Context context = AppState.getContext();
        if (this.packageManager == null && context != null) {
            this.packageManager = context.getPackageManager();
        }
        PackageManager packageManager = this.packageManager;
        if (packageManager != null) {
            // Unlike getPackageInfo, this method takes the PackageFlags path only above API 33.
            if (Build.VERSION.SDK_INT > 33) {
                return packageManager.getInstalledPackages(PackageFlags.INSTANCE.installedPackagesFlags());
            }
            return packageManager.getInstalledPackages(0);
        }
        // With no PackageManager available, it returns an empty list instead of failing.
        return new ArrayList(0);
    }

    public final String getInstallerPackage(String str) {
        // This value is returned unchanged when there is no PackageManager, or when the package is
        // unknown on API 30 and later.
        String installer = decode(DATA[0], 232, -DATA[107]);
        Context context = AppState.getContext();
        if (this.packageManager == null && context != null) {
            this.packageManager = context.getPackageManager();
        }
        PackageManager packageManager = this.packageManager;
        if (packageManager != null) {
            if (Build.VERSION.SDK_INT >= 30) {
                try {
                    // getInitiatingPackageName can itself be null, for example when the initiator
                    // is not recorded.
                    installer = packageManager.getInstallSourceInfo(str).getInitiatingPackageName();
                } catch (PackageManager.NameNotFoundException e) {
                }
            } else {
                installer = packageManager.getInstallerPackageName(str);
            }
        }
        return installer;
    }

    /**
     * Any exception, including an unknown package or a missing PackageManager, counts as not a
     * system app.
     */
    private boolean isSystemApp(String str) {
        try {
            Context context = AppState.getContext();
            if (this.packageManager == null && context != null) {
                this.packageManager = context.getPackageManager();
            }
            ApplicationInfo applicationInfo;
            if (Build.VERSION.SDK_INT > 33) {
                applicationInfo = this.packageManager.getApplicationInfo(str, PackageFlags.INSTANCE.applicationInfoFlags());
            } else {
                applicationInfo = this.packageManager.getApplicationInfo(str, 128);
            }
            // Only the lowest bit of ApplicationInfo.flags decides the result.
            if ((applicationInfo.flags & 1) != 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The lookup methods later re-fetch the PackageManager from AppState's context, but the list
     * checks need loadConfig to run again.
     */
    public final void clear() {
        this.signedPackages = null;
        this.trustedInstallers = null;
        this.packageManager = null;
    }
}
