package com.quamera.nofsdk.core;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The session messages exchanged with the host: compact JWEs with direct keys and A128CBC-HS256
 * (RFC 7516/7518), where the session encryption key and MAC key are the two halves of the content
 * key and the header's kid is the application session id.
 */
public final class JweDecryptor {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private JweDecryptor() {
    }

    public static String encrypt(byte[] encKey, byte[] macKey, String sessionId, String plainText) throws GeneralSecurityException {
        String header = b64(("{\"alg\":\"dir\",\"enc\":\"A128CBC-HS256\",\"kid\":\"" + sessionId + "\"}").getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return header + ".." + b64(iv) + "." + b64(cipherText) + "." + b64(tag(macKey, header, iv, cipherText));
    }

    /**
     * Throws when the JWE is malformed or its tag does not match, so a tampered message is never
     * decrypted.
     */
    public static String decrypt(byte[] encKey, byte[] macKey, String jwe) throws GeneralSecurityException {
        String[] parts = jwe.split("\\.", -1);
        if (parts.length != 5) {
            throw new GeneralSecurityException("JWE needs 5 parts");
        }
        byte[] iv = Base64.decode(parts[2], FLAGS);
        byte[] cipherText = Base64.decode(parts[3], FLAGS);
        if (!MessageDigest.isEqual(tag(macKey, parts[0], iv, cipherText), Base64.decode(parts[4], FLAGS))) {
            throw new GeneralSecurityException("JWE tag mismatch");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    private static byte[] tag(byte[] macKey, String header, byte[] iv, byte[] cipherText) throws GeneralSecurityException {
        byte[] aad = header.getBytes(StandardCharsets.US_ASCII);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        mac.update(aad);
        mac.update(iv);
        mac.update(cipherText);
        mac.update(ByteBuffer.allocate(8).putLong(aad.length * 8L).array());
        return Arrays.copyOf(mac.doFinal(), 16);
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, FLAGS);
    }
}
