package com.quamera.nofsdk.core;

/**
 * The RSA key the PIN block is encrypted with: keyA/kekHex is the modulus, keyB/kekSecret the
 * exponent, both hex. KeyEntry sets them from the key the PIN overlay was given.
 */
public final class CryptoConfig {

    public static String keyA;
    public static String keyB;
    public static String kekHex;
    public static String kekSecret;

    private CryptoConfig() {
    }
}
