package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.caldefen.android.internal.vguard.util.Utility;

import java.io.File;

// Class to check the runtime environment of the android processes

public class EnvironmentChecker {

    /**
     * Both prefixes and uidPrefix are decoded once here and never change after construction.
     */
    private final String storagePathPrefix;
    private final String storagePathSecondPrefix;
    private final String uidPrefix;
    private final Context appContext;

    /**
     * decodeString reads its per-byte steps from this table, and several entries also serve as
     * decodeString arguments, so changing any entry changes every string that draws on it.
     */
    private static final byte[] encodedTable = new byte[] {
            74, -94, 40, 98, 11, -34, 18, 18, -16, 12,
            -6, 8, 1, -24, 30, -14, 3, 3, -42, 11,
            -28, 20, 10, 3, 2, -19, 12, -24, 30, -14,
            3, 3, -42, -26, 86, -11, -4, -41, 69, 2,
            -4, 4, -16, 7, -1, -53, 55, 9, 9, -8,
            -10, 20, -14, 0, -52, 2, 0, 9, 73, -6,
            -4, -41, -25, 2, 18, -3, -2, 10, 0, -14,
            -68, 71, 4, 4, -6, -68, 81, -14, 20, -11,
            -71, 74, 11, -82, 11, -30, 21, -2, -17, 15,
            13, -7, -20, 35, -2, -11, 3, 15, 1, -41,
            -4, -9, 46, 1, -2, 4, -81, 49, 18, 3,
            9, -9, 7, -1, -68, 79, -12, 13, -7, -68,
            79, 2, 6, -83, 71, 10, 7, -6, -9, -67,
            54, -2, 20, -18, -50, -3, 6, 0, -3, 51,
            -45, 1, -3, 6, 0, -2, -26, 86, -11, -4,
            -41, -25, -11, -4, -67, 71, 13, -2, -1, -76,
            49, 18, 3, 9, -9, 7, -1, -68, 46, 21,
            14, -12, 7, -1, 14, -55, -11, -4, -35, 68,
            6, -2, -1, 9, -5, 14, 3, 18, -10, 14,
            -12, 12, 6, 69, 2, -4, 4, -16, 7, -1,
            -53, 55, 9, 9, -8, -10, 20, -14, 0, -52,
            -14, 0, -1, 18, -13, -67, 88, -4, -8, 12,
            -14, -3, 2, 11, -6, -42, -25, -14, 0, -1,
            18, -13, -67, 83, -12, -3, 4, -2, 2, 11,
            -6, -68, 11, -37, 21, 9, 6, -26, 30, -14,
            3, 3, -20, 18, 20, -11, -45, 73, -6, -4,
            -41, -68, 48, 3, -2, -11, -40, -25, 16, 1,
            -3, -2, -5, -1, 20, -10, 7, 0, -29, 18,
            20, -11, -45, 3, -2, -11, 3, 15, 1, -82,
            71, 13, -2, -1, -76, 34, 35, 18, -10, 14,
            -12, 12, 6, -88, 46, 21, 14, -12, 7, -1,
            14, -55, 16, 1, -3, -2, -5, -1, 20, -10,
            7, 0, -24, -11, -4, -9, -11, -4, -67, 71,
            13, -2, -1, -76, 34, 46, -9, 15, -2, -5,
            -4, -67, 48, 5, -50, 49, 35, -2, -11, 3,
            15, 1, -56, -2, 20, -18, -64, 69, 6, 10,
            -81, 74, 11, -82, 11, -37, 21, 9, 6, -29,
            18, 20, -11, -38, 48, 1, -3, -2, -5, -1,
            20, -10, 7, 0, -36, -4, -9
    };


    /**
     * Keeps the application context rather than the given one, so the checker does not hold on to
     * an Activity.
     */
    public EnvironmentChecker(final Context context) {

        this.storagePathPrefix = decodeString(encodedTable[9], encodedTable[9] | 0xB1, encodedTable[0x59]);
        this.storagePathSecondPrefix = decodeString(encodedTable[22], encodedTable[295], encodedTable[89]);
        this.uidPrefix = decodeString(27, 21+236, encodedTable[0x22] - 1);
        this.appContext = context.getApplicationContext();
    }


    /**
     * Output length is 30 - lengthOffset, so lengthOffset must be at most 29. A larger value gives
     * a negative array size, and 30 fails on decoded[0]. The first byte is seed + 32, and each
     * later byte adds encodedTable[tableOffset + 4 + k] - 1. For example, lengthOffset 10 gives 20
     * bytes and reads entries tableOffset+4 through tableOffset+22.
     */
    private static String decodeString(final int lengthOffset, final int tableOffset, final int seed) {
        int startIndex = tableOffset + 4;
        int currentKey = seed + 32;
        final byte[] decoded = new byte[38 - 8 - lengthOffset];
        final int iterations = decoded.length - 1;

        for(int i = 0; ; i += 1) {
            decoded[i] = (byte)currentKey;

            if(i == iterations) break;
            currentKey = (currentKey + encodedTable[startIndex]) - 1;
            startIndex += 1;
        }

        // The (byte[], int) constructor turns each byte into one char with a zero high byte.
        // intern() shares one instance per distinct text.
        return new String(decoded, 0).intern();
    }



    /**
     * If the package lookup fails, dataDir keeps the package name, so the pattern is then tested
     * against the name. A true result counts as suspicious in isEnvironmentSuspicious.
     */
    private static Boolean isDataDirMatching(Context context) {
        final PackageManager pm = context.getPackageManager();
        String dataDir = context.getPackageName();

        try {
            dataDir = pm.getPackageInfo(dataDir, 0).applicationInfo.dataDir;

            final File _filesDir = context.getFilesDir();

            _filesDir.toString();

        } catch ( final PackageManager.NameNotFoundException e ) { /* do nothing */ }

        // String.matches needs the whole string to match, not just a part of it.
        return dataDir.matches(decodeString(encodedTable[90], 126, encodedTable[0x59]));
    }


    // Returns true if environment is suspicious
    public final boolean isEnvironmentSuspicious() {

        // Get UID and check prefix
        final String appUID = Utility.getUID();
        // Any UID string that does not begin with uidPrefix is enough on its own to report
        // suspicious.
        final boolean isSuspiciousUID = !(appUID.startsWith(this.uidPrefix));

        final Context context = this.appContext;
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files dir is then used in its place.
        File externalStorage = context.getExternalFilesDir(null);

        if (externalStorage == null) {
            externalStorage = context.getFilesDir();

            // The storage state is compared, but the results are not used
            final byte[] utilityTable = Utility.stringTable;
            Utility.decodeString(utilityTable[0xF3], utilityTable[0xF3] | 0xF1, utilityTable[40]).equals(Environment.getExternalStorageState());
            final String storageState = Environment.getExternalStorageState();
            if (!Utility.decodeString(utilityTable[0xF3], utilityTable[0xF3] | 0xF1, utilityTable[40]).equals(storageState)) {
                Utility.decodeString(utilityTable[0x1C], 1223, utilityTable[40]).equals(storageState);
            }
        }

        // Only reached as null if both directories were unavailable. That case reports not
        // suspicious.
        if(externalStorage == null) {
            return false; // do not conclude suspection.
        }

        // The path must start with both prefixes. Failing either one counts as suspicious.
        String externalStoragePath = externalStorage.getAbsolutePath();
        // Check path prefixes
        boolean matchesPath = externalStoragePath.startsWith(this.storagePathPrefix) && externalStoragePath.startsWith(this.storagePathSecondPrefix);

        // Check identity of PID
        String procInfo = getRunningProcessInfo(context);
        // -1 stays if the lookup fails. It never equals Process.myUid(), so isSameUid is then
        // false.
        int appUid = -1;
        try {
            appUid = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).uid;
        } catch( final PackageManager.NameNotFoundException e ) {
            // do nothing
        } catch( final RuntimeException e) {
            // A runtime failure during the lookup reports not suspicious instead of propagating.
            return false;
        }
        // The uid check is a substring test on the text, so an empty procInfo always fails it.
        final boolean isSameUid = (appUid == android.os.Process.myUid()
                && procInfo.contains(String.valueOf(appUid)));

        // Check location of data dir
        final boolean dataDirMatches = isDataDirMatching(context);

        // Any one of the four conditions is enough to return true.
        return (isSuspiciousUID || !(matchesPath) || !(isSameUid) || dataDirMatches);
    }


    /**
     * Builds the process name, the pid and the uid joined by decoded separators, for this process
     * only. It returns "" when no entry has our pid or when the lookup throws, including when the
     * list is null.
     */
    private static String getRunningProcessInfo(final Context context) {
        final int serviceKeyOffset = encodedTable[86] + 1;
        // If the service is not found, mgr is null. The resulting exception is caught below and ""
        // is returned.
        final ActivityManager mgr = (ActivityManager) context
                .getSystemService(
                        decodeString(serviceKeyOffset, serviceKeyOffset | 0xA0, 65)
                );

        String result = "";
        try {
            for (final ActivityManager.RunningAppProcessInfo processInfo : mgr.getRunningAppProcesses()) {
                final String procClass = processInfo.processName;

                if (processInfo.pid == android.os.Process.myPid()) {
                    final int uidKeyOffset = -encodedTable[278];
                    result = procClass + decodeString(-encodedTable[62], -encodedTable[62] | 0xe4, encodedTable[11]) +
                            processInfo.pid + decodeString(-encodedTable[13], uidKeyOffset, uidKeyOffset - 2) +
                            processInfo.uid + decodeString(-encodedTable[278], 148, encodedTable[47]);
                }
            }
        } catch (final Exception e) {
            e.getMessage();
        }
        return result;
    }
}
