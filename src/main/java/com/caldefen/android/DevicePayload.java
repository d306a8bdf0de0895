package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * createPayload fills and returns a separate plain JSONObject, never an instance of this class.
 */
public final class DevicePayload extends JSONObject {

    private static final byte[] encodedKeys = new byte[] {
            56, -106, -102, -90, 11, -4, -3, 13, -17, -10,
            -2, -21, 33, -13, -15, -9, -3, 5, 2, -15,
            -7, -1, -8, 9, -21, 9, -2, -7, -13, -1,
            -1, -11, -32, 23, 0, -33, 11, 9, 0, -3,
            13, -17, -10, -2, -28, 30, -15, -3, 3
    };
    /**
     * Not final. The key at the deviceStorageTotalSpace put depends on it: 0xFE & 0x18 is 24.
     */
    private static int flagMask = 0xFE;

    /**
     * Output length is 11 - lengthOffset, so lengthOffset must be at most 10. The first byte is
     * seed + 0x61, and each later byte adds encodedKeys[39 - offset + k] + 4. For example, offset
     * 35 starts reading at index 4.
     */
    private static String decodeString(int offset, final int lengthOffset, final int seed) {
        int keyIndex = 39 - (offset + 1);
        final byte[] decoded = new byte[11 - lengthOffset];
        int iterations = decoded.length - 1;
        int key = (seed + 0x61);

        final byte[] table = encodedKeys;
        int i = 0;
        while (true) {
            decoded[i] = (byte)key;
            if(i == iterations) {
                return new String(decoded, 0).intern();
            }

            int intID = table[keyIndex+1];
            key = (key + intID) + 4; i++;
            keyIndex += 1;
        }
    }

    /**
     * A null value leaves its key out, since JSONObject.put with a null value removes the mapping.
     * Every key is decoded on each call.
     */
    public static JSONObject createPayload(String deviceModel, String deviceArchitecture,
                                           String deviceProcessor, String deviceRAM,
                                           String deviceStorageTotalSpace, String deviceStorageAvailableSpace,
                                           String deviceScreenSize, String ipAddress) throws JSONException{
        // Initialize a new JSONObject instance
        JSONObject jsonObject = new JSONObject();

        // Add elements to the json object
        byte[] staticTable = encodedKeys;
        jsonObject.put(decodeString(30 + 3 +  2, - staticTable[22], staticTable[34]), deviceModel);
        jsonObject.put(decodeString( -  staticTable[14], - staticTable[22], - staticTable[11]), deviceArchitecture);
        jsonObject.put(decodeString(staticTable[17], staticTable[17] + 1, staticTable[17] + 1 | 8), deviceProcessor);
        jsonObject.put(decodeString(-  staticTable[21], staticTable[23], (staticTable[23] + 5)), deviceRAM);
        jsonObject.put(decodeString(flagMask & 0x18, - staticTable[21], - staticTable[22]), deviceStorageTotalSpace);
        jsonObject.put(decodeString(staticTable[7], staticTable[18], - staticTable[14]), deviceStorageAvailableSpace);
        jsonObject.put(decodeString((staticTable[12]), - staticTable[21], staticTable[48]), deviceScreenSize);
        jsonObject.put(decodeString(Integer.MAX_VALUE & staticTable[34], staticTable[34], staticTable[48]), ipAddress);
        return jsonObject;
    }

}
