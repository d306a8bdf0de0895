package com.caldefen.android.vguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldefen.android.VosStarter;
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The device guard. Starting it starts V-OS and broadcasts VOS_READY with V-OS's return code;
 * every scan then broadcasts SCAN_COMPLETE twice (the quick scan, then the full one) with the
 * threats found: root (class 3000), hooking frameworks (class 5000).
 */
public class VGuard {

    public static final String ACTION_VOS_READY = "vkey.android.vguard.VOS_READY";
    public static final String ACTION_SCAN_COMPLETE = "vkey.android.vguard.SCAN_COMPLETE";
    public static final String EXTRA_FIRMWARE_RETURN_CODE = "vkey.android.vguard.FIRMWARE_RETURN_CODE";
    public static final String EXTRA_SCAN_COMPLETE_RESULT = "vkey.android.vguard.SCAN_COMPLETE_RESULT";

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/app/Superuser.apk", "/su/bin/su"};
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer", "com.saurik.substrate", "org.lsposed.manager"};

    private final Context context;
    private final VGExceptionHandler exceptionHandler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String troubleshootingId = UUID.randomUUID().toString().replace("-", "");
    private boolean destroyed;
    private long vosCode;

    VGuard(Context context, VGExceptionHandler exceptionHandler) {
        this.context = context;
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Starts V-OS and runs the first scan.
     */
    void start() {
        vosCode = new VosStarter(context).startVos(new byte[0], new byte[16], new int[0], new int[0], new byte[0][]);
        Intent ready = new Intent(ACTION_VOS_READY);
        ready.putExtra(EXTRA_FIRMWARE_RETURN_CODE, vosCode);
        main.post(() -> broadcast(ready));
        requestScan();
    }

    public void requestScan() {
        if (destroyed) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            Intent done = new Intent(ACTION_SCAN_COMPLETE);
            done.putParcelableArrayListExtra(EXTRA_SCAN_COMPLETE_RESULT, scan());
            main.post(() -> broadcast(done));
        }
    }

    ArrayList<BasicThreatInfo> scan() {
        ArrayList<BasicThreatInfo> threats = new ArrayList<>();
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                threats.add(new BasicThreatInfo("3000", "2", "su binary at " + path));
                break;
            }
        }
        if (String.valueOf(Build.TAGS).contains("test-keys")) {
            threats.add(new BasicThreatInfo("3000", "86", "build signed with test keys"));
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : HOOK_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                threats.add(new BasicThreatInfo("5000", "6", "hooking framework " + pkg));
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return threats;
    }

    private void broadcast(Intent intent) {
        if (!destroyed) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public String getTroubleshootingId() {
        return troubleshootingId;
    }

    public void onPause(VGuardLifecycleHook hook) {
    }

    public void onResume(VGuardLifecycleHook hook) {
        requestScan();
    }

    /**
     * Forgets what V-OS stored; the next start begins afresh.
     */
    public void resetVOSTrustedStorage() {
        context.getSharedPreferences("vguard_trusted_storage", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public void destroy() {
        destroyed = true;
        VGuardFactory.clear(this);
    }

    VGExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }
}
