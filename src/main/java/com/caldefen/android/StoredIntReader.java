/*
 * Reads one big-endian int from a file whose path decodeString builds, and scales its absolute
 * value by 2147483647 into a double; an unreadable or short file yields 0.
 */
package com.caldefen.android;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StoredIntReader {
    private StoredIntReader() {
    }

    /**
     * Yields 3*s1+9 chars: the first comes from s3, and each next one is the previous minus the
     * table bytes taken in turn from index s2+5 on; new String(b, 0) maps each byte to a char from
     * 0 to 255.
     */
    private static String decodeString(int s1, int s2, int s3) {
        int i = s1;
        int i2 = s2 + 4;
        s3 = 114 - (s3 * 67);
        byte[] b = new byte[(i * 3) + 9];
        int j = 0;
        i = (i * 3) + 8;
        while (true) {
            int i3 = i2 + 1;
            b[j] = (byte) s3;
            if (j == i) {
                return new String(b, 0);
            }
            s3 -= encodedData[i3];
            j++;
            i2 = i3;
        }
    }

    private static final byte[] encodedData = {
        28, 75, -103, -26, 17, -13, 10, -11,
        2, 36, -37, -6, -53, -1, -17, 71,
        -70, 3, 17, -13, 10, -11, 2,
    };

    private static int readStoredInt() {
        byte b13 = encodedData[13];
        File f = new File(decodeString(-b13, (-b13) | 6, -b13).intern());
        int n = 0;
        try (final DataInputStream is = new DataInputStream(new FileInputStream(f))) {
            n = is.readInt();
        } catch (IOException ignored) {
        }
        return n;
    }

    public static double normalizedValue(final double p, final double n) {
        return (Math.abs(readStoredInt()) / 2147483647.0);

    }
}
