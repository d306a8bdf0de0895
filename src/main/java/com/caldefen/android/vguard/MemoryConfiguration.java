package com.caldefen.android.vguard;

/**
 * How much memory the guard may use for its secure runtime.
 */
public enum MemoryConfiguration {
    DEFAULT,
    HIGH
}
