package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are made only through createEnvelope. They hold one key whose value is the inner
 * six-field object.
 */
public final class TimedEnvelope extends JSONObject {

    private static final byte[] encodedKeys = new byte[] {
            113, -68, -67, 106, 26, 11, -18, 33, 9, 18,
            -2, 30, 6, 14, 18, -38, 36, 29, 0, 26,
            11, -6, 24, 23, 9, 14, -4, 24, 22, -37,
            38, 15, 26, 11, 7, 8, 5, 9, 30, 0,
            17, 10, 12, 28, -2, 5, 13, -6, 32, 15,
            3, 25, 12, -8, 23, 14
    };
    /**
     * Not final. The osName key uses 0x91 & 0x7C, which is 16.
     */
    private static int flagMask = 0x91;

    /**
     * Output length is 16 - lengthOffset. The index is advanced before each read, so index 0 reads
     * entries 5, 6, and so on. Each later byte adds the entry minus 11 to the previous one,
     * starting from seed + 0x61.
     */
    private static String decodeString(int index, final int lengthOffset, final int seed) {

        int decodeIndex = index + 4;
        int key = seed + 0x61;

        final byte[] table = encodedKeys;
        final byte[] decoded = new byte[16 - lengthOffset];
        int iterations = decoded.length - 1;

        int i = 0;

        while (true) {
            decoded[i] = (byte)key;

            if(i == iterations) {
                return new String(decoded, 0).intern();
            }

            decodeIndex = decodeIndex + 1;
            key = key + table[decodeIndex] - 11;
            i += 1;
        }
    }

    private TimedEnvelope() {}

    public static TimedEnvelope createEnvelope(final String tid, String appName, final String appVersion, final String osName, int osVersionCode) throws JSONException {
        // Initialize a new JSONObject instance
        final JSONObject jsonObject = new JSONObject();
        byte[] thisTable = encodedKeys;
        jsonObject.put(decodeString(thisTable[13], thisTable[46], thisTable[18]), tid);
        jsonObject.put(decodeString(thisTable[4], thisTable[13], thisTable[13]), appName);
        jsonObject.put(decodeString(thisTable[18] - 1, thisTable[18], thisTable[18]), appVersion);
        jsonObject.put(decodeString(flagMask & 0x7C, thisTable[46], thisTable[28] - 1), osName);
        // The timestamp is taken when the envelope is built, not when it is sent.
        jsonObject.put(decodeString(- thisTable[29], - thisTable[29] & 3, thisTable[50]), System.currentTimeMillis());
        jsonObject.put(decodeString(thisTable[9], thisTable[34], - thisTable[10]), osVersionCode);

        final TimedEnvelope header = new TimedEnvelope();

        // Wraps the inner object under a single key, so readers must unwrap one level.
        header.put(decodeString((thisTable[43] - 1), thisTable[36], thisTable[18]), jsonObject);
        return header;
    }
}
