package com.google.android.gms.measurement.internal;

/**
 * The recorder's orientation state: the last orientation seen (d_2, 0 = none yet) and whether
 * orientation changes are ignored (e).
 */
public final class C_2 {
    public static int d_2;
    public static boolean e;
}
