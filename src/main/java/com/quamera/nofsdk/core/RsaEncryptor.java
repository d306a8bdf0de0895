package com.quamera.nofsdk.core;

import java.math.BigInteger;

/**
 * Class hold to all RSA stuff.
 * <p>
 * Holds all RSA key information and methods to encrypt input data with RSA
 */
public final class RsaEncryptor {

    public BigInteger exponent;

    public BigInteger modulus;

    public byte[] encrypted;

    /**
     * RSA Input data need to be of the same length and exponent, if not it will be seen as an invalid key.
     * Validate key's length and exponent with input length.
     */
    public static int keySize = 256;
    public int modulusByteLength;
    /**
     * keySize is in bytes, and (length + 1) / 2 rounds up, so each hex string must have 511 or 512
     * digits for a key size of 256.
     */
    public String exponentHex = PinUtil.initKeyA;

    public String modulusHex = PinUtil.initKeyB;

    /**
     * @param data
     *            input data to be encrypted using the given RSA-key
     * @throws RsaKeyException
     *             : Input RSA key values are invalid / NULL values.
     */

    public RsaEncryptor(PinBlockEncoder data) throws RsaKeyException {
        // keySize is static, so a change to it affects every instance.
        if (keySize == 0 || modulusHex == null || exponentHex == null) {
            throw new RsaKeyException("Error no : 42 Invalid RSA key");
        }
        try {
            // Change the modulus and exponent hex strings to BigIntegers
            // (required for RSA processing)
            modulus = new BigInteger(modulusHex, 16);
            // Only the exponent is trimmed before parsing; the length check below still counts the
            // untrimmed string.
            exponent = new BigInteger(exponentHex.trim(), 16);
            validateKeyLengths();
            // The key lengths are validated before any encryption.
            this.encrypted = rsaEncrypt(data.getOutput());
        } catch (NumberFormatException e) {
            // "Invalid hex for exponent and modulus"
            throw new RsaKeyException("Error no : 42 Invalid RSA key");
        }
    }

    public final void validateKeyLengths() throws RsaKeyException {
        // The modulus hex contains one hex digit for each 4 bits.
        // Add 1 to get number of bytes after division by 2.
        int lenModulus = (modulusHex.length() + 1) / 2;
        int lenEponent = (exponentHex.length() + 1) / 2;

        if (lenModulus != keySize)
            throw new RsaKeyException("Error no : 41 Invalid RSA key length: Modulus");

        if (lenEponent != keySize)
            throw new RsaKeyException("Error no : 41 Invalid RSA key length : Exponent");

        // The modulus bit length is lenModulus * 8.
        // Now add 7 to get number of bytes after dividing by 8.
        // The modulus byte length is the byte length of the input
        // data that can always be encrypted with the RSA operation.
        modulusByteLength = (lenModulus * 8 + 7) / 8;
        // modulusByteLength reduces to lenModulus, i.e. 256 for the default key size.
        if (modulusByteLength < 0) {
            throw new RsaKeyException("Error no : 40 input data too large for RSA encryption");
        }
    }

    /**
     * RSA encrypt
     * <p>
     */
    public final byte[] rsaEncrypt(byte[] data) {
        byte[] bytes;

        // Signum 1 reads the input as an unsigned big-endian number.
        BigInteger bigin = new BigInteger(1, data);
        BigInteger bigout = bigin.modPow(exponent, modulus);
        // toByteArray is minimal two's complement: 257 bytes with a leading zero sign byte when
        // the top bit is set, or fewer than 256 when the top bytes are zero.
        bytes = bigout.toByteArray();

        // See if leading zero byte is problem with following code that assumes
        // fixed byte length for input to decryption process. If so remove it.
        if (bytes[0] == 0 && bytes.length > modulusByteLength) {
            // Drops the sign byte, e.g. 257 bytes become 256.
            byte[] temp = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, temp, 0, temp.length);
            bytes = temp;
        } else if (bytes.length < modulusByteLength) {
            // If the encrypted value is too small add extra pre-pended zeros
            byte[] temp = new byte[modulusByteLength];
            // Right-aligns the value, e.g. a 254-byte result gets two leading zero bytes.
            System.arraycopy(bytes, 0, temp, temp.length - bytes.length, bytes.length);
            bytes = temp;
        }

        // The result is < modulus, so it always comes back as exactly modulusByteLength big-endian
        // bytes.
        return bytes;
    }

}
