package com.caldefen.android;

import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class DeviceFingerprint {
    private static final byte[] key = new byte[]{
        0x59, 0x78, (byte)0xD3, 0x4D, (byte)0xF2, 0x0D, (byte)0xF7, (byte)0xF8, 0x0B
    };

    static {
        StringBuilder sb = new StringBuilder();
        String field = Build.FINGERPRINT;
        if (field != null) {
            sb.append(field);
        }
        field = readBuildField();
        if (field != null) {
            sb.append(field);
        }
        sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String readBuildField() {
        try {
            // field name is decoded from the table, then read from Build by reflection
            byte[] s = new byte[6];
            int tblIdx = 4;
            int valueInit = 83;
            int i = 0;
            for (;;) {
                s[i] = (byte) valueInit;
                if (++i == 6) {
                    return (String) Build.class.getField(new String(s, 0).intern()).get(null);
                }
                valueInit += key[tblIdx];
                tblIdx++;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void init() {}
}
