package com.caldefen.android;

/**
 * The guard SDK's debug switch: while c is null (the default) its services log nothing extra.
 */
public final class bc {
    public static volatile Object c;

    private bc() {
    }
}
