package com.caldefen.android.support.permission;

/**
 * Hears whether the permissions the guard needs were granted.
 */
public interface PermissionResultCallback {

    void onResult(PermissionResponse response);

    void onError(String errMsg);
}
