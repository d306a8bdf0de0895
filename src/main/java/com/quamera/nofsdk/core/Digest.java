package com.quamera.nofsdk.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-shot message digest for the PIN block encoder's mask generation.
 */
public final class Digest {

    private final MessageDigest digest;

    public Digest(String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }

    public byte[] hash(byte[] data) {
        return digest.digest(data);
    }
}
