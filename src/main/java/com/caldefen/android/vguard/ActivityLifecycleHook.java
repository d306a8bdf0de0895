package com.caldefen.android.vguard;

/**
 * Forwards screen pauses and resumes to the guard; a resume asks for a new scan.
 */
public class ActivityLifecycleHook implements VGuardLifecycleHook {

    private final VGuard vGuard;

    public ActivityLifecycleHook(VGuard vGuard) {
        this.vGuard = vGuard;
    }

    @Override
    public void onActivityPaused() {
        vGuard.onPause(this);
    }

    @Override
    public void onActivityResumed() {
        vGuard.onResume(this);
    }
}
