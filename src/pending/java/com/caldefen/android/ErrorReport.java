package com.caldefen.android;

import android.os.Build;
import android.text.format.Time;

import com.caldefen.android.internal.vguard.util.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public final class ErrorReport extends JSONObject {
    private static final byte[] keyX = new byte[]{
        (byte) 0x64, (byte) 0x02, (byte) 0xE8, (byte) 0x6D, (byte) 0xE1, (byte) 0x15, (byte) 0x00, (byte) 0xFA,
        (byte) 0xF9, (byte) 0x04, (byte) 0x13, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x15, (byte) 0x00,
        (byte) 0xFA, (byte) 0xF9, (byte) 0x04, (byte) 0x13, (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0x1F,
        (byte) 0xF3, (byte) 0xF5, (byte) 0x01, (byte) 0x15, (byte) 0x00, (byte) 0xFA, (byte) 0x19, (byte) 0xE4,
        (byte) 0x13, (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0x01, (byte) 0xF1, (byte) 0x0F, (byte) 0x08,
        (byte) 0x00, (byte) 0x1A, (byte) 0xE0, (byte) 0x0D, (byte) 0x01, (byte) 0xFB, (byte) 0x01, (byte) 0xF1,
        (byte) 0x0F, (byte) 0x08, (byte) 0x00, (byte) 0x13, (byte) 0xED, (byte) 0xFE, (byte) 0x0A, (byte) 0xF4,
        (byte) 0x01, (byte) 0x15, (byte) 0xF6, (byte) 0xFF
    };

    private static String decodeString(int base, int hex, int N) {
        byte[] s = new byte[15 - N];
        int valueInit = 115 - hex;
        int skip = 45 - base;
        int limit = 14 - N;
        int i = -1;
        int tblIdx = skip;
        for (;;) {
            i++;
            tblIdx++;
            s[i] = (byte) valueInit;
            if (i == limit) {
                return new String(s, 0).intern();
            }
            valueInit = valueInit - keyX[tblIdx] + 2;
        }
    }

    public static String toJsonString(Throwable t) {
        JSONObject json = buildReport(t);
        return (json != null) ? json.toString() : null;
    }

    private static Throwable getRootCause(Throwable t) {
        for (;;) {
            Throwable next = t.getCause();
            if (next == null || t == next) {
                return t;
            }
            t = next;
        }
    }

    public static JSONObject buildReport(Throwable t) {
        try {
            JSONObject inner = new JSONObject();
            Throwable root = getRootCause(t);
            String device = Utility.getDeviceInfo();
            Time now = new Time(Time.getCurrentTimezone());
            now.setToNow();
            long millis = now.toMillis(false);

            inner.put(decodeString(-keyX[25], keyX[9], keyX[43]),
                    Integer.toString(2));
            inner.put(decodeString(-keyX[2], keyX[9], keyX[54]), Build.VERSION.RELEASE);
            inner.put(decodeString(keyX[54], keyX[38], keyX[9]), device);
            inner.put(decodeString(keyX[6], keyX[38], keyX[6]), millis);

            StringWriter sw = new StringWriter();
            root.printStackTrace(new PrintWriter(sw));
            String stack = sw.toString();
            if (stack.length() > 1000) {
                stack = stack.substring(0, 1000);
            }
            inner.put(decodeString(keyX[5] - 1, keyX[6], -keyX[45]), stack);

            JSONObject wrapper = new JSONObject();
            wrapper.put(decodeString(0x21, keyX[6], -keyX[45]), inner);
            return wrapper;
        } catch (Exception e) {
            return null;
        }
    }
}
