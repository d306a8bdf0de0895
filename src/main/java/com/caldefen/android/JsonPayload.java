package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain holder. A null field is left out of toJson, because put with a null value removes the
 * key.
 */
public final class JsonPayload {

    public String firstValue;
    public String secondValue;
    public String thirdValue;


    private final static byte[] encodedKeys = new byte[] {
            33, 123, -86, -116, -4, -14, 19, -10, 6, -19,
            10, -8, 12, -10, 6, -19, 10, -19, 1, -2,
            4, 1, 7, -14, 18, -11, 4
    };

    /**
     * The start index is 16 - index, and reading begins one past it. The first byte is 2 *
     * doubleKey + 99, and each later byte subtracts the entry and 1. Output length is 11 -
     * lengthVal. Callers intern the result themselves.
     */
    private static String decodeString(int index, final int doubleKey, final int lengthVal) {
        index = 16 - index;
        int key = doubleKey * 2 + 99;
        final byte[] decoded = new byte[11 - lengthVal];
        final int checkVal = decoded.length - 1;
        int i = 0;

        byte[] ek = encodedKeys;
        while(true) {
            decoded[i] = (byte)key;
            if(i == checkVal) {
                return new String(decoded, 0);
            }

            key = (key + -(ek[index + 1]) -1);
            index = index + 1;
            i += 1;
        }
    }

    // Serializes the three values as a json string
    public final String toJson() {

        // Initialize a new JSONObject instance
        final JSONObject jsonObject = new JSONObject();
        byte[] _encKeys = encodedKeys;
        try {
            jsonObject.put(decodeString(_encKeys[18] - 1, _encKeys[18] - 1, _encKeys[18] - 1).intern(), this.firstValue);
            jsonObject.put(decodeString(_encKeys[12] + 1, _encKeys[18] - 1, _encKeys[18] + 2).intern(), this.secondValue);
            jsonObject.put(decodeString(_encKeys[8], _encKeys[18], _encKeys[20]).intern(), this.thirdValue);
        } catch(final JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
