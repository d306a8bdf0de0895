package com.caldefen.android;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatJsonBuilder extends JSONObject {
    private static final byte[] keyX = new byte[]{
        (byte) 0x68, (byte) 0x12, (byte) 0xE1, (byte) 0xF6, (byte) 0x03, (byte) 0xF6, (byte) 0x07,
        (byte) 0xF1, (byte) 0x0A, (byte) 0xF6, (byte) 0xDF, (byte) 0x10, (byte) 0xF2, (byte) 0x08,
        (byte) 0xF1, (byte) 0xFA, (byte) 0x11, (byte) 0xDE, (byte) 0x23, (byte) 0xF5, (byte) 0xF3,
        (byte) 0xE2, (byte) 0x19
    };

    private static String decodeString(int skip, int hex, int N) {
        int valueInit = hex + 78;
        int limit = 11 - N;
        byte[] s = new byte[12 - N];
        int tblIdx = skip + 4;
        int i = 0;
        for (;;) {
            s[i] = (byte) valueInit;
            if (i == limit) {
                return new String(s, 0);
            }
            i++;
            byte delta = keyX[tblIdx];
            tblIdx++;
            valueInit = valueInit + delta + 2;
        }
    }

    public static JSONArray toJsonArray(List<BasicThreatInfo> list) throws JSONException {
        JSONArray arr = new JSONArray();
        for (BasicThreatInfo threat : list) {
            JSONObject obj = new JSONObject();
            obj.put(decodeString(keyX[13], 0x26, 0).intern(), threat.getThreatClass());
            obj.put(decodeString(0, 0x1B, keyX[13]).intern(),
                    threat.getThreatPackage().equalsIgnoreCase(decodeString(-keyX[15], 0, 9).intern())
                            ? threat.getThreatInfo()
                            : threat.getThreatPackage());
            obj.put(decodeString(keyX[4], 0x20, keyX[13]).intern(), threat.getThreatName());
            arr.put(obj);
        }
        return arr;
    }
}
