/*
 * Static cryptographic helpers that work on hex strings. RSA public keys are registered by id in a
 * process-wide map and later used for PKCS#1 encryption. Triple-DES CBC encryption and HMAC-SHA256
 * take their keys directly as hex. encryptDesEde and rsaEncrypt log failures and return null,
 * while hmacSha256 throws GeneralSecurityException instead.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /**
     * Maps upper-cased key ids to RSA PublicKey objects and is shared by addPublicKey and
     * rsaEncrypt, so lookups ignore the case of the id.
     */
    public static HashMap publicKeys = new HashMap();
    public static SecureRandom random;

    static {
        new HashMap<>();
        random = new SecureRandom();
    }

    public static void addPublicKey(String optKeyId, String optModPubKey, String optExpPubKey) {
        // An id that is already present is kept as is; registering it again with a different
        // modulus has no effect.
        if (!publicKeys.containsKey(optKeyId.toUpperCase())) {
            // Modulus and exponent are parsed as hex; a non-hex string throws
            // NumberFormatException here, before the try block.
            BigInteger modulus = new BigInteger(optModPubKey, 16);
            BigInteger exponent = new BigInteger(optExpPubKey, 16);
            try {
                PublicKey thatKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
                publicKeys.put(optKeyId.toUpperCase(), thatKey);
            } catch (Exception ex) {
                // On failure the key is only logged, not stored, so later rsaEncrypt calls for
                // this id return null.
                Log.e(CryptoUtils.class.getName(), ex.getMessage(), ex);
            }
        }
    }

    public static String encryptDesEde(String key, String plainText) {
        String sessionKeyStr = key;
        if (key.length() == 32) {
            // expand a double-length key to triple length (K1 K2 K1)
            sessionKeyStr = StringBuilderFactory.newBuilder(key).append(key.substring(0, 16)).toString();
        }
        try {
            // DESedeKeySpec needs at least 24 key bytes; a shorter key throws and ends in the null
            // return below.
            DESedeKeySpec desKeySpec = new DESedeKeySpec(HexUtil.cleanHexToBytes(sessionKeyStr));
            SecretKey skeySpec = SecretKeyFactory.getInstance("DESede").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. The IV is a fresh zero-filled eight-byte array on
            // each call, so the same key and text always give the same hex output.
            cipher.init(1, skeySpec, new IvParameterSpec(new byte[8]));
            return HexUtil.bytesToHex(cipher.doFinal(plainText.getBytes()));
        } catch (Exception ex) {
            Log.e(CryptoUtils.class.getName(), ex.getMessage(), ex);
            return null;
        }
    }

    public static String hmacSha256(String message, String key) throws GeneralSecurityException {
        SdkLogger.logDebug(CryptoUtils.class.getName(), "data: " + message);
        try {
            SecretKey hmacKey = new SecretKeySpec(HexUtil.hexToBytes(key), "HmacSHA256");
            Mac hmacSha256 = Mac.getInstance("HmacSHA256");
            hmacSha256.init(hmacKey);
            return HexUtil.bytesToHex(hmacSha256.doFinal(message.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException uee) {
            // Encoding errors are rethrown as GeneralSecurityException, so callers only handle one
            // checked type.
            throw new GeneralSecurityException(uee);
        }
    }

    public static String rsaEncrypt(String optKeyId, String plainTextHex) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PublicKey thisKey = (PublicKey) publicKeys.get(optKeyId.toUpperCase());
            // An id never registered through addPublicKey gives a null key, and the method then
            // returns null without encrypting.
            if (thisKey != null) {
                cipher.init(1, thisKey);
                // Input and output are both hex; PKCS#1 v1.5 padding allows at most the modulus
                // length minus 11 bytes of plaintext.
                return HexUtil.bytesToHex(cipher.doFinal(HexUtil.hexToBytes(plainTextHex)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(CryptoUtils.class.getName(), e.getMessage(), e);
        } catch (NoSuchPaddingException e2) {
            Log.e(CryptoUtils.class.getName(), e2.getMessage(), e2);
        } catch (InvalidKeyException e3) {
            Log.e(CryptoUtils.class.getName(), e3.getMessage(), e3);
        } catch (IllegalBlockSizeException e4) {
            Log.e(CryptoUtils.class.getName(), e4.getMessage(), e4);
        } catch (BadPaddingException e5) {
            Log.e(CryptoUtils.class.getName(), e5.getMessage(), e5);
        }
        return null;
    }
}
