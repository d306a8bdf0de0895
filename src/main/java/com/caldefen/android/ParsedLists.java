package com.caldefen.android;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ParsedLists holds two lists of strings read from a json object.
 */
public final class ParsedLists extends JSONObject {


    /**
     * Raw lists of String. They stay null on an instance from the public constructor until
     * assigned.
     */
    public List firstList;
    public List secondList;

    /**
     * Not final. The first array key uses 123 & 0x1cf, which is 75.
     */
    private static int flagMask = 123;

    private final static byte[] encodedKeys = new byte[] {
            111, 58, -4, -113, -45, 7, 4, 10, 7, 13,
            -8, 50, -46, 26, 3, -6, 1, 16, -1, 6,
            39, -24, -5, 4, -2, 9, 20, 4, -6, 20,
            -2, 8, -5, 4, 60, 17, -61, -5, 16, 3,
            -3, 4, 8, -5, 4, 60, 20, 4, -6, 20,
            -2, 8, -5, 4, -5, 16, 3, -3, 4, 8,
            -5, 4
    };

    public ParsedLists() {}

    /**
     * Output length is 32 - lengthOffset. Reading starts at 54 - tableOffset with no
     * pre-increment. The first byte is 44 + seed, and each later byte subtracts the entry and adds
     * 5.
     */
    private static String decodeString(final int lengthOffset, final int seed, final int tableOffset) {

        final byte[] table = encodedKeys;
        int index = 54 - tableOffset;

        int key = 44 + seed;
        final byte[] decoded = new byte[32 - lengthOffset];

        final int iterations = decoded.length - 1;

        int i = 0;
        while(true) {
            decoded[i] = (byte) key;
            if(i == iterations)
                return new String(decoded, 0);

            int encodedVal = table[index];
            key = key - encodedVal + 5;
            index = index + 1; i += 1;
        }


    }

    // instantiate ParsedLists JSONObject map from a json string
    private ParsedLists(final String json) throws JSONException {
        super(json);
    }

    /**
     * Builds text from the two lists only, not from the parsed map. Elements appear in
     * List.toString form, such as [a, b], and a null list prints as "null".
     */
    @Override
    public final String toString() {
        final byte[] enc = encodedKeys;
        final String key1 = decodeString(enc[16] - 1, (enc[16] - 1) | 0x17, enc[11]).intern();
        final String firstList = String.valueOf(this.firstList);
        final String key2 = decodeString(enc[26], enc[16] - 1, (enc[16] - 1) | 0x13).intern();
        return key1 + firstList + key2 + this.secondList + "}";
    }

    /*
     * parse the json string
     * @param jsonStr input json string
     * @return ParsedLists JSONmap
     */
    public static ParsedLists parse(final String jsonStr) throws JSONException {

        // Throws JSONException if the text is not an object, or if either key is missing or not an
        // array.
        final ParsedLists parsedLists = new ParsedLists(jsonStr);

        byte[] table = encodedKeys;
        final JSONArray firstJSONList = parsedLists.getJSONArray(decodeString(23, flagMask & 0x1cf, table[31]).intern());
        table = encodedKeys;
        final JSONArray secondJSONList = parsedLists.getJSONArray(decodeString(23, 54, (table[16]) - 1).intern());

        List firstList = new ArrayList<String>();
        List secondList = new ArrayList<String>();

        int iter = (int)0x0;
        int _len = firstJSONList.length();
        while(iter < _len) {
            // Each element is stored through toString, so numbers become text and JSON null
            // becomes "null".
            firstList.add(firstJSONList.get(iter).toString());
            iter++;
        }

        _len = secondJSONList.length();
        iter = (int)0x0;
        while(iter < _len) {
            secondList.add(secondJSONList.get(iter).toString());
            iter++;
        }

        // The fields are set only after both lists are fully built.
        parsedLists.firstList = firstList;
        parsedLists.secondList = secondList;
        return parsedLists;
    }
}
