package com.quamera.nofsdk.request;

/**
 * Posted when NofService holds an application error: clears inProgress and fails with that error.
 */
public final class ErrorDetectedRunnable implements Runnable {

    public ErrorDetectedRunnable(ServiceReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.deregistration.inProgress.set(Boolean.FALSE);
        parent.callback.failure(parent.deregistration.getApplicationError());
    }

    public final ServiceReadyCallback parent;
}
