/*
 * Posted when NofService.isVkeyInitialized() is false. It clears inProgress and reports 200051 if
 * any permissions are missing, otherwise 9980.
 */
package com.quamera.nofsdk.request;

public final class PermissionCheckFailure implements Runnable {
    public PermissionCheckFailure(ServiceReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.deregistration.inProgress.set(Boolean.FALSE);
        if (VGuardService.getMissingPermissions().size() > 0) {
            parent.callback.failure("200051");
            return;
        }
        parent.callback.failure("9980");
    }

    public final ServiceReadyCallback parent;
}
