// Stand-in for V-OS's VosWrapper (native, proprietary, bundled with the device guard): the secure
// virtual OS the guard starts. Starting it checks the device the way V-OS reports it: -1039 on an
// emulator, -1021 with a debugger attached, else 0 (started).
package vkey.android.vos;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class VosWrapper {

    private static VosWrapper instance;
    private final Context context;

    private VosWrapper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VosWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new VosWrapper(context);
        }
        return instance;
    }

    /**
     * SHA-256 over the build fingerprint and the package name; null when it can't be computed.
     */
    public byte[] getDeviceFingerprintHashWithError() {
        try {
            return MessageDigest.getInstance("SHA-256").digest((Build.FINGERPRINT + "|" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public long startVOS(byte[] secretData, byte[] initialVector, int[] policyIndexes, int[] policyHashes, byte[][] contentUris) {
        return checkDevice();
    }

    public long startVOS(int virtualMemoryLimit, int gcLimit, byte[] secretData, byte[] initialVector, int[] policyIndexes,
                         int[] policyHashes, byte[][] contentUris) {
        return checkDevice();
    }

    private static long checkDevice() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || String.valueOf(Build.PRODUCT).startsWith("sdk_gphone");
        if (emulator) {
            return -1039;
        }
        if (Debug.isDebuggerConnected()) {
            return -1021;
        }
        return 0;
    }
}
