/*
 * Compares two version strings part by part. Both are split on a separator rebuilt from the byte
 * table, and matching parts are compared as integers when both parse, otherwise as text. When
 * every shared part is equal, the string with more parts sorts later: parts [1, 2] against [1, 2,
 * 0] gives a negative result.
 */
package com.caldefen.android;

public final class VersionComparator {
    private static final byte[] DATA = new byte[]{16, -2, 93, 37, 0};

    // Rebuilds the separator string from the byte table.
    private static String decode(int i, int i2, int i3) {
        // Each later character adds the table byte minus 46 to the previous one; the third
        // argument sets the length and the second the starting table index.
        byte[] bArr = DATA;
        int i5 = i2 + 4;
        int length = 2 - i3 * 3;
        int i6 = (i * 4) + 92;
        byte[] bArr2 = new byte[length];
        int i7 = 0;
        while (true) {
            i5++;
            int i8 = i7 + 1;
            bArr2[i7] = (byte) i6;
            if (i8 == length) {
                return new String(bArr2, 0);
            }
            i6 += bArr[i5] - 46;
            i7 = i8;
        }
    }

    /**
     * Only the sign is meaningful, because the text fallback can return any int. Numerically "10"
     * against "9" gives 1, where text order alone would give a negative value.
     */
    private static int compareParts(String str, String str2) {
        try {
            return Integer.compare(Integer.parseInt(str), Integer.parseInt(str2));
        } catch (NumberFormatException e) {
            return str.compareTo(str2);
        }
    }

    public static int compareVersions(String str, String str2) {
        String intern = decode(DATA[4], DATA[4] - 1, DATA[4]).intern();
        // String.split treats the separator as a regular expression.
        String[] split = str.split(intern);
        String[] split2 = str2.split(intern);
        for (int i = 0; i < Math.min(split.length, split2.length); i++) {
            int compareParts = compareParts(split[i], split2[i]);
            if (compareParts != 0) {
                return compareParts;
            }
        }
        return Integer.compare(split.length, split2.length);
    }
}
