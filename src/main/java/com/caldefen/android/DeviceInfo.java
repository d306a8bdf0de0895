package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A lazily built single instance. Every value is read once in the constructor from the first
 * caller's context and never refreshed.
 */
public final class DeviceInfo {

    /*
     * The Class instance
     */
    private static DeviceInfo instance;
    /*
     * The externalTotalSpace
     */
    @SerializedName("deviceExternalStorageTotalSpace")
    private String externalTotalSpace;
    /*
     * The externalAvailableSpace
     */
    @SerializedName("deviceExternalStorageAvailableSpace")
    private String externalAvailableSpace;
    /*
     * The externalUsedSpace
     */
    @SerializedName("deviceExternalStorageUsedSpace")
    private String externalUsedSpace;
    /*
     * The device type
     */
    @SerializedName("deviceType")
    private String type;
    /*
     * The model is device parameter
     */
    @SerializedName("deviceModel")
    private String model = Build.MODEL;
    /*
     * The architecture is device parameter
     */
    @SerializedName("deviceArchitecture")
    private String architecture;
    /*
     * The processor
     */
    @SerializedName("deviceProcessor")
    private String processor;
    /*
     * The total ram
     */
    @SerializedName("deviceRAM")
    private String ram;
    /*
     * The internal total space
     */
    @SerializedName("deviceInternalStorageTotalSpace")
    private String internalTotalSpace;
    /*
     * The internal used space
     */
    @SerializedName("deviceInternalStorageUsedSpace")
    private String internalUsedSpace;
    /*
     * The internal available space
     */
    @SerializedName("deviceInternalStorageAvailableSpace")
    private String internalAvailableSpace;
    /*
     * The screenSize
     */
    @SerializedName("deviceScreenSize")
    private String screenSize;
    /*
     * The screenResolution
     */
    @SerializedName("deviceScreenResolution")
    private String[] screenResolution;
    /*
     * The installedAppCount
     */
    @SerializedName("numberOfInstalledApps")
    private int installedAppCount;
    /*
     * The frequencyOfAppUsage
     */
    @SerializedName("frequencyOfAppUsage")
    private String appUsageFrequency;

    private static final byte[] encodedData = new byte[] {
            53, 51, 57, -5, 50, -20, -4, 13, -36, 17,
            -6, 9, -27, 20, 15, -23, 78, 6, 7, 1,
            51, 5, -10, -13, 1, 11, -37, 21, -31, 35,
            3, -1, -21, 9, -2, -9, -3, -37, 45, -2,
            1, 43, -13, 11, -12, 12, -5, -8, -7, -56,
            57, 3, 4, -17, 7, 4, -72, 51, -4, 17,
            -17, 0, 6, 1, 5, -77, 28, -13, 18, -9,
            -13, 3, -5, 11, -33, 16, 0, 15, -13, 11,
            -15, 9, 3, 11, -12, 12, -5, -8, -7, 32,
            53, -7, -17, 12, -4, 0, -2, 11, -12, 12,
            -5, -8, -7, -56, 57, 3, 4, -17, 7, 4,
            -72, 49, 0, 15, -13, 4, -3, -66, 29, -14,
            6, 3, 41, -11, 37, -7, -16, 3, -12, 9,
            6,
    };

    /*
     * The DeviceInfo collects device specific
     * information like model name, screen size, storage capacity and
     * number of apps installed.
     * @param context
     */
    private DeviceInfo(final Context context) {
        final byte[] table = encodedData;
        this.type = decodeString(table[41], table[27] + 1, table[27] + 4);
        this.architecture = Build.CPU_ABI;
        this.processor = decodeString(table[0] - 1, table[122], table[118]);

        // Ram memory capacity of device
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(decodeString(table[4], table[27] + 1, table[27] + 3));
        // If the service is missing, totalMem stays 0 and formatBytes returns its default text.
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        this.ram = formatBytes(mi.totalMem);

        // Internal storage capacity of device
        final File internalStorageFile = Environment.getDataDirectory();
        // Each figure uses its own StatFs snapshot of the data partition. Used space is total
        // minus available blocks: 1000 blocks with 250 available at 4096 bytes each gives
        // 3,072,000 bytes.
        final StatFs internalStatFs = new StatFs(internalStorageFile.getPath());
        this.internalTotalSpace = formatBytes(internalStatFs.getBlockCountLong() * internalStatFs.getBlockSizeLong());

        final File usedStorageFile = Environment.getDataDirectory();
        final StatFs usedStatFs = new StatFs(usedStorageFile.getPath());
        this.internalUsedSpace = formatBytes(
                (usedStatFs.getBlockCountLong() - usedStatFs.getAvailableBlocksLong()) * usedStatFs.getBlockSizeLong());

        final File availableStorageFile = Environment.getDataDirectory();
        final StatFs availableStatFs = new StatFs(availableStorageFile.getPath());
        this.internalAvailableSpace = formatBytes(availableStatFs.getAvailableBlocksLong() * availableStatFs.getBlockSizeLong());

        // External storage capacity of device
        final String[] externalSpaces = this.getExternalStorageSpaces( context );
        // getExternalStorageSpaces returns its entries in the order total, available, used.
        if (externalSpaces.length == 0x3) {
            // 0x0800A - 0x0800A is 0.
            this.externalTotalSpace = externalSpaces[0x0800A - 0x0800A];
            this.externalAvailableSpace = externalSpaces[1];
            this.externalUsedSpace = externalSpaces[1+1];
        } else {
            this.externalTotalSpace = decodeString(table[0] - 1, table[122], table[118]);
            this.externalUsedSpace = decodeString(table[0] - 1, table[122], table[118]);
            this.externalAvailableSpace = decodeString(table[0] - 1, table[122], table[118]);
        }

        // Screen size of device
        this.screenSize = getScreenSize( context );

        // Screen resolution of device
        final String[] screenResolution = new String[2];
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(decodeString(table[61], table[61], table[61] | 0x1a));
        if (windowManager != null) {
            final Display display = windowManager.getDefaultDisplay();
            // * sets the screen resolution
            final Point size = new Point();
            // getRealSize includes system decorations. The swap makes [0] the shorter side, so a
            // 1080x2400 portrait screen gives 1080 and 2400 in that order.
            display.getRealSize(size);
            int height = size.y;
            int width = size.x;
            // Swap if width smaller than height
            if (height > width) {
                final int temp = width;
                width = height;
                height = temp;
            }

            screenResolution[0] = ( height + decodeString(110, 87, table[118]) );
            screenResolution[1] = ( width + decodeString(110, 87, table[118]) );
        }
        // If the window service is missing, both entries stay null.
        this.screenResolution = screenResolution;

        // No of installed apps
        this.installedAppCount = getInstalledAppPackages( context).size();

        this.appUsageFrequency = decodeString(table[0] - 1, table[122], table[118]);
    }

    /**
     * Output length is 32 - z, so z must be at most 31, otherwise decoded[0] fails. The index is
     * pre-incremented, so the first read is at 126 - x. Each later byte adds the entry plus 2,
     * starting from 119 - y.
     */
    private static String decodeString(final int x, final int y, final int z) {
        int dindex = 125 - x;
        final byte[] table = encodedData;
        final int len = 31 + 1 - z;
        final byte[] decoded = new byte[len];
        int iteration = 0;
        int key = 119 - y;

        while(true) {
            decoded[iteration] = (byte)key;
            if (++iteration == len) {
                return new String(decoded, 0).intern();
            }
            key = (key + table[++dindex]) + 2;
        }
    }

    /*
     *
     * @param context
     * @return device screen size
     */
    private static String getScreenSize(final Context context) {
        final byte[] encTable = encodedData;
        // Screen size of device
        String screenSize = decodeString(encTable[0] - 1, encTable[122], encTable[118]);
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(decodeString(encTable[61], encTable[61], encTable[61] | 0x1a));
        if (windowManager != null) {
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int mWidthPixels = displayMetrics.widthPixels;
            int mHeightPixels = displayMetrics.heightPixels;

            try {
                final Point realSize = new Point();

                // The method is looked up by name at runtime. Any failure keeps the metrics size,
                // which may leave out decorations.
                Display.class.getMethod(decodeString(120, encTable[75], encTable[27]), Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (final Exception ignored) {
            }

            final DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // int / float divides in floating point. For example, 1080x2400 at 400 dpi gives 2.7
            // and 6.0 inches, so the diagonal is sqrt(7.29 + 36), about 6.58.
            final double frbyDpiX = Math.pow(mWidthPixels / dm.xdpi, 2);
            final double frbyDpiY = Math.pow(mHeightPixels / dm.ydpi, 2);
            final double screenInches =
                    Math.sqrt(frbyDpiX + frbyDpiY);
            screenSize = String.format(decodeString(23 * 4 + 16, 82, encTable[66]), screenInches);
        }
        return screenSize;
    }

    /**
     * Get names of installed apps
     *
     * @param context
     * @return list of installed apps
     */
    private ArrayList getInstalledAppPackages(final Context context) {
        // Collects one package name per matching activity, so a package with several such
        // activities appears more than once. Any exception returns what was gathered so far.
        final ArrayList appList = new ArrayList();
        try {
            final byte[] enk = encodedData;
            final Intent mainIntent = new Intent(decodeString(enk[118], enk[27] + 1, enk[17]), null);
            mainIntent.addCategory(decodeString(83, enk[27] + 1, enk[61]));
            // sets the flags for FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            final List<ResolveInfo> packages = context.getPackageManager()
                    .queryIntentActivities(mainIntent, 0);
            // iterate on the activities
            for ( ResolveInfo resolveInfo : packages) {
                final ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
                // Apps flagged FLAG_SYSTEM are not counted.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                } else {
                    appList.add(applicationInfo.packageName);
                }
            }
        } catch (final Exception ignored) {
        }
        return appList;
    }

    /**
     * @param context
     * @return External storage
     */
    private String[] getExternalStorageSpaces(final Context context) {
        // The defaults are returned unless there are exactly two volumes and the second one
        // exists.
        final String[] externalSpaces = new String[3];
        final byte[] table = encodedData;

        externalSpaces[0] = decodeString(table[0] - 1, table[122], table[118]);
        externalSpaces[1] = decodeString(table[0] - 1, table[122], table[118]);
        externalSpaces[1+1] = decodeString(table[0] - 1, table[122], table[118]);

        try {
            final File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            if(dirs.length == (9-8+1)) {
                // Entries of getExternalFilesDirs may be null. The resulting exception is caught
                // and the defaults are kept.
                final File dir = dirs[1];

                if(dir.exists()) {
                    final String[] spaces = new String[3];
                    final StatFs stat = new StatFs(dir.getPath());
                    final long blockSize = stat.getBlockSizeLong();
                    final long totalSize = stat.getBlockCountLong();
                    final long free = stat.getAvailableBlocksLong();
                    // The order must stay total, free, used, because the constructor maps [1] to
                    // available and [2] to used.
                    spaces[0] = formatBytes(totalSize * blockSize);
                    spaces[1] = formatBytes(free * blockSize);
                    spaces[2] = formatBytes((totalSize - free) * blockSize);
                    return spaces;
                }
            }

        } catch(final Exception e) {
            e.printStackTrace();
        }

        return externalSpaces;
    }


    /**
     * @param context
     * @return Builds a single instance of DeviceInfo class.
     */
    public static DeviceInfo getInstance(final Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * @param decimalValue
     * @return Convert bytes to a human-readable format
     */
    private static String formatBytes(final long decimalValue) {
        final byte[] encData = encodedData;
        String value = decodeString(encData[0] - 1, encData[122], encData[118]);
        if (decimalValue != 0) {
            final double KB = (double) decimalValue / (double)1024;
            final double MB = KB / (double)1024;
            final double GB = MB / (double)1024;
            final double TB = GB / (double)1024;
            final NumberFormat df = new DecimalFormat(decodeString(encData[89], 71, encData[66]));
            value = TB > 1 ? (df.format(TB) + decodeString(122, 87, encData[118]))
                    : GB > 1 ? (df.format(GB) + decodeString(-encData[34], -encData[34] | 0x55, encData[118]))
                    : MB > 1 ? (df.format(MB) + decodeString(85, 87, encData[118]))
                    : KB > 1 ? (df.format(KB) + decodeString(encData[52], encData[52] | 0x53, encData[118]))
                    : (df.format((double) decimalValue) + decodeString(encData[124], 87, 26));
        }
        return value;
    }
}
