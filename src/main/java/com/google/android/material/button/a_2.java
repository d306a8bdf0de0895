package com.google.android.material.button;

/**
 * Told of each attempt, by number.
 */
public interface a_2 {
    void onAttempt(int attempt);
}
