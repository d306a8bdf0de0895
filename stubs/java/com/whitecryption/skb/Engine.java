// Stand-in for whiteCryption Secure Key Box's Engine (native, proprietary). Binds the exported
// key format to this device: keys leave the box wrapped under a key derived from the device id.
package com.whitecryption.skb;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

public final class Engine {

    private static volatile byte[] deviceId = new byte[0];

    private Engine() {
    }

    public static void setDeviceId(byte[] id) {
        deviceId = id.clone();
    }

    /**
     * AES-128 key: the first 16 bytes of SHA-256 over the device id.
     */
    public static SecretKeySpec deviceKey() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(deviceId);
            return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
