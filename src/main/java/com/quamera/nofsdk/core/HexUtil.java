package com.quamera.nofsdk.core;

import java.util.Arrays;
import java.util.Locale;

/**
 * Utility class for byte and hex operations.
 */
public final class HexUtil {

    public static byte[] cleanHexToBytes(final String hex) {
        if (hex == null) return null;
        String cleanHex = hex.replaceAll(" ", "").toUpperCase(Locale.US);
        if (cleanHex.length() == 0) return null;
        return hexToBytes(cleanHex);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 > 0) {
            hex = StringUtils.combine("0", hex);
        }
        final byte[] res = new byte[hex.length() / 2];
        for (int i = 0; i < res.length; ++i) {
            int idx = i * 2;
            int val = Integer.parseInt(hex.substring(idx, idx + 2), 16);
            if (val >= 0) {
                res[i] = (byte) val;
            } else {
                res[i] = (byte) (val * -1);
            }
        }
        return res;
    }

    /**
     * XORs b over a, byte by byte, repeating b when it is shorter (a 32-byte hash masked with a
     * 16-byte random uses the random twice). The result is as long as a.
     */
    public static byte[] xorBytes(byte[] a, byte[] b) {
        final byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i % b.length]);
        }
        return result;
    }

    public static String xorHex(String a, String b) {
        final String encodings = "0123456789ABCDEF";
        final StringBuffer result = new StringBuffer(a.length());
        a = a.toUpperCase(Locale.US);
        b = b.toUpperCase(Locale.US);
        for (int i = 0; i < a.length(); i++) {
            result.append(encodings.charAt(encodings.indexOf(a.charAt(i)) ^ encodings.indexOf(b.charAt(i))));
        }
        return result.toString();
    }

    /**
     * Set an odd parity on a sequence of bytes. This function looks at every byte in the supplied byte-array, counts the
     * '1'/'0'-bits and then adjusts the last bit of the byte to create an odd-parity.
     *
     * @param bytes the byte-array which should have parity checked
     */
    public static byte[] setOddParity(final byte[] bytes) {
        byte out[] = new byte[bytes.length];
        byte[] tmp = Arrays.copyOf(bytes, bytes.length);
        for (int i = 0; i < tmp.length; i++) {
            int count = 0;
            int a = tmp[i] & 0xFF;
            while (a > 0) {
                count = count + (a & 1);
                a = a >>> 1;
            }
            if (count % 2 == 0) {
                out[i] = (byte) (tmp[i] ^ 1);
            } else {
                out[i] = tmp[i];
            }
        }
        return out;
    }

    public static byte[] concat(final byte[]... args) {
        int fulllength = 0;
        for (final byte[] arrItem : args) {
            if (arrItem == null) continue;
            fulllength += arrItem.length;
        }

        final byte[] retArray = new byte[fulllength];
        int start = 0;
        for (final byte[] arrItem : args) {
            if (arrItem == null) continue;
            System.arraycopy(arrItem, 0, retArray, start, arrItem.length);
            start += arrItem.length;
        }
        return retArray;
    }

    public static String byteToHex(byte b) {
        int i = b;
        final StringBuffer buf = new StringBuffer(2);

        if (i < 0) {
            i += 256;
        }

        String digits = Integer.toHexString(i);

        if (i < 16) {
            buf.append('0');
        }

        return buf.append(digits).toString().toUpperCase(Locale.US);
    }

    public static String bytesToHex(byte[] b) {
        StringBuffer sb = new StringBuffer(32);

        for (int i = 0; i < b.length; i++) {
            int j = b[i];
            if (j < 0) {
                j += 256;
            }
            String tmp = Integer.toHexString(j);
            if (j < 16) {
                sb.append('0');
            }
            sb.append(tmp);
        }

        return sb.toString().toUpperCase(Locale.US);
    }
}
