package com.quamera.nofsdk.core;

import android.os.Build;

public final class HexUtils {
    /**
      * Converts bytes to an upper-case hex string
      * @param data bytes to convert
      * @return hex string, or null for null input
      */
    public static String toHexString(byte[] data) {
        if (data == null) return null;

        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[data.length * 2];
        for ( int j = 0; j < data.length; j++ ) {
            // Masking gives 0..255, so negative bytes index correctly; -1 becomes "FF".
            int v = data[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
      * Converts a hex string to bytes
      * @param s hex string
      * @return bytes, or null for null input
      */
    public static byte[] fromHexString(String s) {
        if (s == null) return null;

        int len = s.length();
        // Expects an even length; with an odd length, charAt(i + 1) throws
        // StringIndexOutOfBoundsException for the last digit.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Device model as manufacturer and model name
     * Cut or padded to 24 characters
     */
    public static String deviceModel() {
        String ret = Build.MANUFACTURER + " " + Build.MODEL;
        // The result is always 24 characters: longer names are truncated, and shorter ones are
        // padded on the right with spaces.
        if (ret.length() > 24) {
            ret = ret.substring(0, 24);
        } else {
            ret = PaddingUtils.padRight(ret, 24,  ' ');
        }
        return ret;
    }
}
