/*
 * Housekeeping task that re-encrypts the local database through SecurityManager; if the secure
 * service provider is not initialised, the error is logged and the task ends without rethrowing.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;

/**
 * Housekeep task to update local DB
 */
public final class SecureServiceRefresher implements HousekeepTask {
    @Override
    public void execute() {
        try {
            SecurityManager.reEncryptDb();
        } catch (SecureServiceProviderNotInitializedException e) {
            SdkLogger.logException("com.quamera.nofsdk.o.y0", e);
        }
    }
}
