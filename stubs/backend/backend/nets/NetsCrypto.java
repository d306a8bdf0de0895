// Replacement for the card SDK's NETS hosts, for tests and local runs: the host side of the SDK's
// cryptography (its ciphers, paddings, MACs and PIN block).
package backend.nets;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host side of the card SDK's cryptography: the same ciphers, paddings and MACs as the SDK's
 * CryptoBase, SecurityManager, JweDecryptor, CryptogramGenerator and PIN block encoder.
 */
final class NetsCrypto {

    static final SecureRandom RANDOM = new SecureRandom();
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    private NetsCrypto() {
    }

    static String hex(byte[] b) {
        return HEX.formatHex(b);
    }

    static byte[] unhex(String s) {
        return HexFormat.of().parseHex(s.trim());
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static byte[] aesCbc(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c.doFinal(data);
    }

    /**
     * Two-key triple DES (K1 K2 K1), CBC with a zero IV, no padding.
     */
    static byte[] des3Cbc(int mode, byte[] key16, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(des3Key(key16), "DESede"), new IvParameterSpec(new byte[8]));
        return c.doFinal(data);
    }

    static byte[] des3Key(byte[] key16) {
        byte[] k = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, k, 16, 8);
        return k;
    }

    static byte[] rsaDecryptPkcs1(PrivateKey key, String hex) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        return c.doFinal(unhex(hex));
    }

    static String hmacSha256Hex(byte[] key, String message) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return hex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A token or card TLV as the SDK stores it: zero-filled to the AES block, encrypted under the
     * device's white-box key, "80 00.." padded, then encrypted under the DEK the SDK sent.
     */
    static String protectTlv(byte[] wbk, byte[] dek16, String tlvHex) throws GeneralSecurityException {
        byte[] plain = unhex(tlvHex);
        byte[] underWbk = aesCbc(Cipher.ENCRYPT_MODE, wbk, Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
        String padded = hex(underWbk) + "80";
        while (padded.length() % 16 != 0) {
            padded += "00";
        }
        return hex(des3Cbc(Cipher.ENCRYPT_MODE, dek16, unhex(padded)));
    }

    /**
     * The application cryptogram: ISO 9797-1 MAC algorithm 3 over the "80 00.." padded data
     * (single DES with the key's left half, triple DES on the last block).
     */
    static String arqc(String dataHex, String keyHex) throws GeneralSecurityException {
        String padded = dataHex + "80";
        while (padded.length() % 16 != 0) {
            padded += "00";
        }
        byte[] key = unhex(keyHex);
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"));
        byte[] data = unhex(padded);
        byte[] chain = Arrays.copyOfRange(data, 0, 8);
        for (int i = 8; i < data.length; i += 8) {
            chain = des.doFinal(chain);
            for (int j = 0; j < 8; j++) {
                chain[j] ^= data[i + j];
            }
        }
        Cipher des3 = Cipher.getInstance("DESede/ECB/NoPadding");
        des3.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(des3Key(key), "DESede"));
        return hex(des3.doFinal(chain));
    }

    /**
     * Opens the SDK's RSA-encrypted PIN block (raw RSA over an OAEP-style SHA-512 encoding) and
     * returns the PIN message: 01, the PIN block (C1, PIN length, PIN digits, FF..), then the
     * random number's hex digits.
     */
    static byte[] openPinBlock(RSAPrivateKey key, String pinBlockHex) throws GeneralSecurityException {
        BigInteger m = new BigInteger(1, unhex(pinBlockHex)).modPow(key.getPrivateExponent(), key.getModulus());
        byte[] em = toLength(m.toByteArray(), 255);
        byte[] maskedSeed = Arrays.copyOfRange(em, 0, 64);
        byte[] maskedDb = Arrays.copyOfRange(em, 64, 255);
        byte[] seed = xor(maskedSeed, mgf(maskedDb, 64));
        byte[] db = xor(maskedDb, mgf(seed, maskedDb.length));
        int i = 64;
        while (i < db.length && db[i] == 0) {
            i++;
        }
        if (i == db.length || db[i] != 1) {
            throw new GeneralSecurityException("bad PIN block");
        }
        return Arrays.copyOfRange(db, i + 1, db.length);
    }

    private static byte[] mgf(byte[] seed, int length) throws GeneralSecurityException {
        byte[] out = new byte[length];
        MessageDigest sha = MessageDigest.getInstance("SHA-512");
        for (int c = 0, off = 0; off < length; c++, off += 64) {
            sha.update(seed);
            sha.update(ByteBuffer.allocate(4).putInt(c).array());
            byte[] h = sha.digest();
            System.arraycopy(h, 0, out, off, Math.min(64, length - off));
        }
        return out;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = (byte) (a[i] ^ b[i]);
        }
        return r;
    }

    private static byte[] toLength(byte[] b, int n) {
        if (b.length == n) return b;
        if (b.length > n) return Arrays.copyOfRange(b, b.length - n, b.length);
        byte[] r = new byte[n];
        System.arraycopy(b, 0, r, n - b.length, b.length);
        return r;
    }

    // Compact JWE, dir + A128CBC-HS256, as the SDK's JweDecryptor.

    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder UNB64 = Base64.getUrlDecoder();

    static String jweEncrypt(byte[] encKey, byte[] macKey, String kid, String plain) throws GeneralSecurityException {
        String header = B64.encodeToString(("{\"alg\":\"dir\",\"enc\":\"A128CBC-HS256\",\"kid\":\"" + kid + "\"}").getBytes(StandardCharsets.UTF_8));
        byte[] iv = random(16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
        byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return header + ".." + B64.encodeToString(iv) + "." + B64.encodeToString(ct) + "." + B64.encodeToString(tag(macKey, header, iv, ct));
    }

    static String jweDecrypt(byte[] encKey, byte[] macKey, String jwe) throws GeneralSecurityException {
        String[] p = jwe.split("\\.", -1);
        if (p.length != 5) throw new GeneralSecurityException("JWE needs 5 parts");
        byte[] iv = UNB64.decode(p[2]);
        byte[] ct = UNB64.decode(p[3]);
        if (!MessageDigest.isEqual(tag(macKey, p[0], iv, ct), UNB64.decode(p[4]))) {
            throw new GeneralSecurityException("JWE tag mismatch");
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
        return new String(c.doFinal(ct), StandardCharsets.UTF_8);
    }

    private static byte[] tag(byte[] macKey, String header, byte[] iv, byte[] ct) throws GeneralSecurityException {
        byte[] aad = header.getBytes(StandardCharsets.US_ASCII);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        mac.update(aad);
        mac.update(iv);
        mac.update(ct);
        mac.update(ByteBuffer.allocate(8).putLong(aad.length * 8L).array());
        return Arrays.copyOf(mac.doFinal(), 16);
    }

    static String upper(String s) {
        return s == null ? null : s.toUpperCase(Locale.US);
    }

}
