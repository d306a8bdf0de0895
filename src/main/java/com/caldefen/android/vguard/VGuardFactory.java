package com.caldefen.android.vguard;

import android.content.Context;

/**
 * Builds the one VGuard of the process from a Builder's settings and starts it.
 */
public class VGuardFactory {

    /**
     * Names the guard's worker threads, for debugging.
     */
    public static boolean debug = false;

    private static VGuard instance;

    /**
     * The running guard, or null before getVGuard or after destroy.
     */
    public static synchronized VGuard getInstance() {
        return instance;
    }

    static synchronized void clear(VGuard vGuard) {
        if (instance == vGuard) {
            instance = null;
        }
    }

    public VGuard getVGuard(Context context, Builder builder) {
        VGuard vGuard;
        synchronized (VGuardFactory.class) {
            if (instance == null) {
                instance = new VGuard(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                        builder.exceptionHandler);
                vGuard = instance;
            } else {
                return instance;
            }
        }
        vGuard.start();
        return vGuard;
    }

    public static class Builder {
        boolean debugable;
        boolean allowsArbitraryNetworking;
        VGExceptionHandler exceptionHandler;
        MemoryConfiguration memoryConfiguration = MemoryConfiguration.DEFAULT;

        public Builder setDebugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }

        public Builder setAllowsArbitraryNetworking(boolean allows) {
            this.allowsArbitraryNetworking = allows;
            return this;
        }

        public Builder setVGExceptionHandler(VGExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setMemoryConfiguration(MemoryConfiguration configuration) {
            this.memoryConfiguration = configuration;
            return this;
        }
    }
}
