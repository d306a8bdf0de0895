package com.caldefen.android.support.permission;

/**
 * The answer to a permission request made through VGuardPermissionManager.
 */
public class PermissionResponse {

    private final boolean granted;

    public PermissionResponse(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
