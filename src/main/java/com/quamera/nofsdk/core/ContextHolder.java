/*
 * Holds one shared Android Context in a lazily created static instance.
 */
package com.quamera.nofsdk.core;

import android.content.Context;

public final class ContextHolder{

    public static  ContextHolder instance;

    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later arguments are ignored once instance is set.
     */
    public static ContextHolder getInstance(Context _context) {
        if(instance == null) {
            instance = new ContextHolder(_context);
        }
        return instance;
    }
}
