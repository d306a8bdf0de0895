package com.caldefen.android;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CryptoUtils {
    private static Semaphore lock = new Semaphore(1);

    public static byte[] base64Decode(byte[] data) {
        byte[] ret = new byte[0];

        try {
            if (lock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                try {
                    ret = Base64.decode(data, 0);
                } finally {
                    lock.release();
                }
            }
        } catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        } catch (Exception e2) {

        }

        return ret;
    }

    public static String base64Encode(byte[] data) {
        String ret = "";

        try {
            if (lock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                byte[] encodedBytes = Base64.encode(data, 0);
                ret = new String(encodedBytes).trim().intern();
            }
            lock.release();
        } catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        } catch (Exception e2) {
        }

        return ret;
    }

    public static byte[] encryptRaw(byte[] raw, byte[] key) {
        byte[] ret = new byte[0];

        try {
            if (lock.tryAcquire(500, TimeUnit.MILLISECONDS) &&
                raw != null && key != null) {
                ret = AesCipher.encrypt(raw, key, new byte[16]);
            }
            lock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e2) {
        }

        return ret;
    }

    private static byte[] randomIv() {
        byte[] iv = new byte[16];

        try {
            // called while the lock is already held, so it must not wait on it
            DeviceFingerprint.init();
            new SecureRandom().nextBytes(iv);
        } catch (Exception e2) {
        }

        return iv;
    }

    public static byte[] decryptPayload(byte[] payload, byte[] key) {
        byte[] result = new byte[0];
        boolean acquired = false;

        try {
            acquired = lock.tryAcquire(500, TimeUnit.MILLISECONDS);
            if (acquired
                    && payload != null && payload.length > 0 && key != null) {
                byte[] iv = new byte[16];
                byte[] ciphertext = new byte[payload.length - 16];
                
                System.arraycopy(payload, 0, iv, 0, 16);
                System.arraycopy(payload, 16, ciphertext, 0, ciphertext.length);
                
                result = AesCipher.decrypt(ciphertext, key, iv);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e2) {
        } finally {
            if (acquired) {
                lock.release();
            }
        }

        return result;
    }

    public static byte[] encryptPayload(byte[] raw, byte[] key) {
        byte[] result = new byte[0];

        try {
            if (lock.tryAcquire(500, TimeUnit.MILLISECONDS)
                    && raw != null && key != null) {
                byte[] iv = randomIv();
                byte[] encrypted = AesCipher.encrypt(raw, key, iv);
                
                result = new byte[encrypted.length + 16];
                System.arraycopy(iv, 0, result, 0, 16);
                System.arraycopy(encrypted, 0, result, 16, encrypted.length);
            }
            lock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e2) {
        }

        return result;
    }

    private CryptoUtils() {}
}
