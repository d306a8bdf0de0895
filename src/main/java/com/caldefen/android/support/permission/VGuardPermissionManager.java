package com.caldefen.android.support.permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * Checks the permissions the guard needs. Without an activity to ask from, a missing permission
 * is reported as not granted.
 */
public final class VGuardPermissionManager {

    private VGuardPermissionManager() {
    }

    public static void requestPermission(Context context, String[] permissions, PermissionResultCallback callback) {
        boolean granted = Arrays.stream(permissions)
                .allMatch(p -> ContextCompat.checkSelfPermission(context, p) == android.content.pm.PackageManager.PERMISSION_GRANTED);
        callback.onResult(new PermissionResponse(granted));
    }
}
