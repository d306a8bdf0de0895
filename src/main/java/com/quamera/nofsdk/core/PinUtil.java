/*
 * Static helpers fill a byte array and hex-encode bytes. An instance records whether both
 * configured keys are non-null and reads numeric codes out of error messages.
 */
package com.quamera.nofsdk.core;

public final class PinUtil {
    public static String initKeyA = CryptoConfig.keyA;
    public static String initKeyB = CryptoConfig.keyB;
    public boolean initialized = false;
    public String lastError = "";

    /**
     * Each element gets the low 8 bits of fillValue, so 255 yields all 0xFF bytes.
     */
    public static void fillBytes(byte[] buffer, int fillValue) {
        int bufferLength = buffer.length;
        int n = 0;
        while (n < bufferLength) {
            buffer[n] = (byte) fillValue;
            n++;
        }
    }

    public PinUtil() {
        checkConfig();
    }

    // Reads the two-digit code that follows "Error no : " in an error message.
    public final int parseErrorCode(String errorMsg) {
        int temp = errorMsg.indexOf("Error no : ");
        // "Error no : 10 - Invalid PIN length" gives 10; a non-numeric pair there throws
        // NumberFormatException.
        int code = Integer.parseInt(errorMsg.substring(temp + 11, temp + 13));
        int level = LogConfig.level;
        return code;
    }

    public final void checkConfig() {
        // initialized becomes true only when both keys are non-null; it is never reset to false
        // here.
        if (initKeyA == null || initKeyB == null) {
            int level = LogConfig.level;
        } else {
            initialized = true;
            int level = LogConfig.level;
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Each byte becomes two uppercase hex digits, high nibble first; 0x3c becomes "3C",
            // and an empty array becomes "".
            hex.append(Character.toUpperCase(Character.forDigit((bytes[i] & 0xf0) >> 4, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xf, 16)));
        }
        return new String(hex);
    }
}
