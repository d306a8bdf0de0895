/*
 * String padding and truncation helpers; the padding and truncation methods return null for null
 * input. padRight and padRightWith hand work to each other by pad length. Short single-character
 * padding is built with repeat, while longer or multi-character padding cycles the pad string into
 * a char array.
 */
package com.quamera.nofsdk.core;

import java.util.Arrays;

public final class PaddingUtils {
    public static String padRight(String stringToPad, int size, char padChar) {
        if (stringToPad == null) {
            return null;
        }
        // Strings already at or beyond size come back unchanged and are never truncated here.
        int pads = size - stringToPad.length();
        if (pads <= 0) {
            return stringToPad;
        }
        // Above 8192 pad characters the work moves to padRightWith's array loop. That method only
        // calls back here for 8192 or fewer, so the two never recurse endlessly.
        if (pads > 8192) {
            return padRightWith(stringToPad, size, String.valueOf(padChar));
        }
        if (pads < 0) {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + pads);
        }
        return stringToPad.concat(repeat(padChar, pads));
    }

    public static String repeat(char ch, int repeat) {
        // A negative count gives null, not an exception.
        if (repeat < 0) {
            return null;
        }
        if (repeat == 0) {
            return "";
        }
        char[] buf = new char[repeat];
        Arrays.fill(buf, ch);
        return new String(buf);
    }

    public static String padRightWith(String stringToPad, int size, String padWith) {
        if (stringToPad == null) {
            return null;
        }
        // A null or empty pad string falls back to a single space.
        if (isNullOrEmpty(padWith)) {
            padWith = " ";
        }
        int padWithLen = padWith.length();
        int pads = size - stringToPad.length();
        if (pads <= 0) {
            return stringToPad;
        }
        if (padWithLen == 1 && pads <= 8192) {
            return padRight(stringToPad, size, padWith.charAt(0));
        }
        if (pads == padWithLen) {
            return stringToPad.concat(padWith);
        }
        if (pads < padWithLen) {
            return stringToPad.concat(padWith.substring(0, pads));
        }
        // The pad string repeats and is cut to fit: "ab" padded to 7 with "xyz" needs 5 chars,
        // giving "abxyzxy".
        char[] padding = new char[pads];
        char[] padChars = padWith.toCharArray();
        for (int i = 0; i < pads; i++) {
            padding[i] = padChars[i % padWithLen];
        }
        return stringToPad.concat(new String(padding));
    }

    public static String truncateOrPadDefault(String stringToTruncateOrPad) {
        return truncateOrPad(stringToTruncateOrPad, 15, ' ');
    }

    public static String truncateOrPad(String stringToTruncateOrPad, int size, char padChar) {
        if (stringToTruncateOrPad == null) {
            return null;
        }
        // Longer strings keep their first size characters; shorter ones are padded on the right.
        if (stringToTruncateOrPad.length() > size) {
            return stringToTruncateOrPad.substring(0, size);
        }
        return padRight(stringToTruncateOrPad, size, padChar);
    }

    public static String blankString20() {
        // Gives 20 spaces: the single-space input is padded with 19 more.
        return padRight(" ", 20, ' ');
    }

    public static String nullToEmpty(String inputString) {
        if (inputString == null) {
            return "";
        }
        return inputString;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
