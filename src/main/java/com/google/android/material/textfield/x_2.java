package com.google.android.material.textfield;

/**
 * A callback type that StartupCallbacks implements; which of its methods belonged here is not
 * known from its callers, so this declares none.
 */
public interface x_2 {
}
