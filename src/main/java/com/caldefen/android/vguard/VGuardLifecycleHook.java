package com.caldefen.android.vguard;

/**
 * What the guard is told when the app's screens pause and resume.
 */
public interface VGuardLifecycleHook {

    void onActivityPaused();

    void onActivityResumed();
}
