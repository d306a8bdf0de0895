package com.caldefen.android;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    private static int offset = 3;
    private static final byte[] key = new byte[]{
        0x4B, 0x12, (byte)0xD4, (byte)0xAE, (byte)0xF4, 0x0B, (byte)0xF3, 0x04,
        0x07, 0x06, 0x37, (byte)0xBF, 0x0C, (byte)0xF4, 0x06, 0x05,
        (byte)0xF7, 0x01, 0x0B, (byte)0xFB, 0x02, 0x41, (byte)0xDE, (byte)0xFD,
        0x11, (byte)0xF4, (byte)0xFA, (byte)0xFB, 0x1F, (byte)0xF6, 0x01, (byte)0xEE,
        0x10, 0x10, (byte)0xFF, (byte)0xF9, 0x0B, (byte)0xFB, 0x03, (byte)0xF3
    };

    @SuppressWarnings("deprecation")
    public static boolean isGranted(Context ctx) {
        if (Build.VERSION.SDK_INT >= 30) {
            int init = offset - 3;
            int skip = init * 3;
            int valueInit = 97 - init * 2;
            int tblIdx = 3 - skip;
            byte[] s = new byte[37 - skip];
            int limit = 36 - skip;
            int i = -1;
            for (;;) {
                ++i;
                ++tblIdx;
                s[i] = (byte) valueInit;
                if (i == limit) {
                    return ContextCompat.checkSelfPermission(ctx, new String(s, 0).intern()) == 0;
                }
                valueInit = valueInit - key[tblIdx] + 1;
            }
        }
        return true;
    }
}
