package com.caldefen.android;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps one symmetric cipher. The transformation and key algorithm names are decoded from the
 * table below.
 */
public final class SymmetricCipher {

    /**
     * Builds s2 + 3 bytes. The first byte is 97 - s1, and each later byte subtracts encodedKey[44
     * - s3 + k] from the one before it. Only the low 8 bits are kept.
     */
    private static String decodeString(int s1, int s2, int s3) {
        int i = s3;
        byte[] b = encodedKey;
        int i2 = 44 - i;
        int c = 97 - s1;
        int j = 0;
        byte[] bArr = new byte[(s2 + 2) + 1];
        while (true) {
            int i3 = j + 1;
            bArr[j] = (byte) c;
            if (j != (s2 + 2)) {
                c -= b[i2 + 1];
                i2++;
                j = i3;
            } else {
                return new String(bArr, 0).intern();
            }
        }
    }

    private static final byte[] encodedKey = {0, -128, 124, -59, -14, -4, -14, 48, 1, -1, -1, -33, 2, -15, -7, 9, -4, -4, -14, -27, 2,
        42, -47, -7, 9, -4, -4, -14, 36, -20, 1, -1, 20, -33, 5, 8, -16, 30, -27, -17, -3, 0, -5, -5, 7, -4, -14, 48, 1,
        -1, -2, -41, 11, -15, -7, 9, -4
    };

    /**
     * Decrypts with the configured cipher.
     *
     * @param ciphertext the bytes to be decrypted.
     * @param key        the key to be used in decryption.
     * @param iv         the IV to be used in decryption.
     * @return the decrypted bytes or an empty byte array.
     */
    public static byte[] decrypt(final byte[] ciphertext, final byte[] key, final byte[] iv) {
        try {
            // Any failure, such as an unsupported transformation, a bad key or IV length, or bad
            // padding, is swallowed. An empty array is the only failure signal callers get.
            final Cipher cipher = Cipher.getInstance(decodeString(32, (-encodedKey[39]), (-encodedKey[39]) + 2));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, decodeString(32, encodedKey[0], encodedKey[0] | 28)), new IvParameterSpec(iv));
            return cipher.doFinal(ciphertext);
        } catch (final Exception ignored) {
        }

        return new byte[0];
    }

    /**
     * Encrypts with the configured cipher.
     *
     * @param plainText the bytes to be encrypted.
     * @param key       the key to be used in encryption.
     * @param iv        the IV to be used in encryption.
     * @return the encrypted bytes or an empty byte array.
     */
    public static byte[] encrypt(final byte[] plainText, final byte[] key, final byte[] iv) {
        try {
            // A new Cipher is created on every call. Cipher instances are stateful and not
            // thread-safe, so concurrent calls never share one.
            final Cipher cipher = Cipher.getInstance(decodeString(32, (-encodedKey[39]), (-encodedKey[39]) + 2));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, decodeString(32, encodedKey[0], encodedKey[0] | 28)), new IvParameterSpec(iv));
            return cipher.doFinal(plainText);
        } catch (final Exception ignored) {
        }

        return new byte[0];
    }
}
