/*
 * Starts the VOS engine through one VosWrapper fetched per instance. Both start methods first ask
 * for the device fingerprint hash. Only when it is a 32-byte array do they try a four-argument
 * method, looked up by a decoded name on the wrapper's class. Any exception on that path sends
 * them to one of the wrapper's own startVOS overloads.
 */
package com.caldefen.android;

import android.content.Context;

import vkey.android.vos.VosWrapper;

public final class VosStarter {
    public final VosWrapper vosWrapper;

    public VosStarter(Context ctx) {
        vosWrapper = VosWrapper.getInstance(ctx);
    }

    /**
     * Returns 14-11*s3 chars starting at 103-17*s1; each next byte is the previous minus the table
     * byte at the next index, from 6-2*s2 on, minus one.
     */
    private static String decodeString(int s1, int s2, int s3) {
        int c = 103 - (s1 * 17);
        byte[] bArr = encodedStrings;
        int length = 14 - (s3 * 11);
        int i3 = 5 - (s2 * 2);
        byte[] b = new byte[length];
        int i4 = 0;
        while (true) {
            b[i4] = (byte) c;
            i4++;
            i3++;
            if (i4 == length) {
                return new String(b, 0);
            }
            c = c - bArr[i3] - 1;
        }
    }

    public final long startVos(byte[] secretData, byte[] initialVector, int[] policyIndexes, int[] policyHashes, byte[][] contentUris) {
        byte[] fingerprintHash = vosWrapper.getDeviceFingerprintHashWithError();
        if (fingerprintHash != null && fingerprintHash.length == 32) {
            // With a valid fingerprint hash, start through the method looked up by name
            try {
                Class wrapperClass = vosWrapper.getClass();
                String methodName = decodeString(encodedStrings[6] - 1, encodedStrings[6] - 1, encodedStrings[6] - 1).intern();
                Class[] parameterTypes = new Class[4];
                parameterTypes[0] = byte[].class;
                // The chained assignment sets both middle slots to int[], matching policyIndexes
                // and policyHashes.
                parameterTypes[2] = parameterTypes[1] = int[].class;
                parameterTypes[3] = byte[][].class;
                // getDeclaredMethod sees only methods declared on the wrapper's runtime class. A
                // missing method, a failed call, or a null or non-Integer result throws here and
                // falls through to startVOS.
                return (long) ((Integer) wrapperClass.getDeclaredMethod(methodName, parameterTypes).invoke(vosWrapper, initialVector, policyIndexes, policyHashes, contentUris)).intValue();
            } catch (Exception ignored) {
            }
        }
        return vosWrapper.startVOS(secretData, initialVector, policyIndexes, policyHashes, contentUris);
    }

    public final long startVosWithLimits(int vosVirtualMemoryLimit, int gcLimits, byte[] secretData, byte[] initialVector, int[] policyIndexes, int[] policyHashes, byte[][] contentUris) {
        byte[] fingerprintHash = vosWrapper.getDeviceFingerprintHashWithError();
        if (fingerprintHash != null && fingerprintHash.length == 32) {
            // With a valid fingerprint hash, start through the method looked up by name
            try {
                Class wrapperClass = vosWrapper.getClass();
                String methodName = decodeString(encodedStrings[6] - 1, encodedStrings[6] - 1, encodedStrings[6] - 1).intern();
                Class[] parameterTypes = new Class[4];
                parameterTypes[0] = byte[].class;
                parameterTypes[2] = parameterTypes[1] = int[].class;
                parameterTypes[3] = byte[][].class;
                return (long) ((Integer) wrapperClass.getDeclaredMethod(methodName, parameterTypes).invoke(vosWrapper, initialVector, policyIndexes, policyHashes, contentUris)).intValue();
            } catch (Exception ignored) {
            }
        }

        // The fallback passes the constants 16777216 and 1048576 as the first two arguments of the
        // seven-argument startVOS.
        return (long) vosWrapper.startVOS(16777216, 1048576, secretData, initialVector, policyIndexes, policyHashes, contentUris);
    }

    private static final byte[] encodedStrings = {
        13, -15, -96, -55, -26, -5, 1, -16,
        39, -30, 5, -3, -10, -6, 13, 27,
        -38, 7, -10,
    };
}
